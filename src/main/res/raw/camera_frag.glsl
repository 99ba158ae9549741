#extension GL_OES_EGL_image_external : require
// Camera preview fragment shader: samples the external (OES) camera texture.
precision mediump float;
varying vec2 aCoord;
uniform samplerExternalOES vTexture;

void main() {
    gl_FragColor = texture2D(vTexture, aCoord);
}
