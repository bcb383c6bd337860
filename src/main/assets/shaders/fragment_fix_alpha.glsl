#ifdef GL_ES
precision mediump float;
#endif

// Turns the brush layer back into plain colour and alpha for drawing over the picture. The layer
// is cleared to white with zero alpha and strokes blend over that white, so a pixel holds
// colour * a + white * (1 - a); the white share is taken out again.
varying vec4 v_color;
varying vec2 v_texCoords;

uniform sampler2D brush_texture;

void main() {
    vec4 layer = texture2D(brush_texture, v_texCoords);
    vec3 color = vec3(1.0);
    if (layer.a > 0.0) {
        color = clamp((layer.rgb - (1.0 - layer.a)) / layer.a, 0.0, 1.0);
    }
    gl_FragColor = vec4(color, layer.a);
}
