// Plain 2D fragment shader: samples a GL_TEXTURE_2D unchanged.
precision mediump float;
varying vec2 aCoord;
uniform sampler2D vTexture;

void main() {
    gl_FragColor = texture2D(vTexture, aCoord);
}
