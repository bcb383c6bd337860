#ifdef GL_ES
precision mediump float;
#endif

// Cuts the page icon (u_texture) to the shape of the mask (u_mask, alpha). scaleVector is the
// icon-to-mask aspect ratio, so the mask keeps its own proportions centred on the icon; outside
// the mask the icon is transparent.
varying vec4 v_color;
varying vec2 v_texCoords;

uniform sampler2D u_texture;
uniform sampler2D u_mask;
uniform vec2 scaleVector;

void main() {
    vec2 maskCoords = (v_texCoords - 0.5) * scaleVector + 0.5;
    float inside = step(0.0, maskCoords.x) * step(maskCoords.x, 1.0) * step(0.0, maskCoords.y) * step(maskCoords.y, 1.0);
    float mask = texture2D(u_mask, clamp(maskCoords, 0.0, 1.0)).a * inside;
    vec4 color = v_color * texture2D(u_texture, v_texCoords);
    gl_FragColor = vec4(color.rgb, color.a * mask);
}
