#ifdef GL_ES
precision mediump float;
#endif

// One brush stamp in line_color: the brush texture's alpha is the coverage, and the colour is
// premultiplied by it. How the stamp mixes with the layer (paint or erase) is the blending's job.
varying vec4 v_color;
varying vec2 v_texCoords;

uniform sampler2D brush_texture;
uniform vec4 line_color;

void main() {
    float coverage = texture2D(brush_texture, v_texCoords).a;
    gl_FragColor = vec4(line_color.rgb * coverage, coverage);
}
