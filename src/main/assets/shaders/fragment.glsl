#ifdef GL_ES
precision mediump float;
#endif

// The overlay (u_texture) shows only where the mask (u_mask, alpha) has been painted. The mask
// covers the overlay exactly, so both are sampled at the same coordinates.
varying vec4 v_color;
varying vec2 v_texCoords;

uniform sampler2D u_texture;
uniform sampler2D u_mask;

void main() {
    vec4 color = v_color * texture2D(u_texture, v_texCoords);
    float mask = texture2D(u_mask, v_texCoords).a;
    gl_FragColor = vec4(color.rgb, color.a * mask);
}
