// Camera preview vertex shader: vPosition is the quad corner, vCoord the texture coordinate,
// vMatrix the SurfaceTexture transform applied to the texture coordinate.
attribute vec4 vPosition;
attribute vec4 vCoord;
uniform mat4 vMatrix;
varying vec2 aCoord;

void main() {
    gl_Position = vPosition;
    aCoord = (vMatrix * vCoord).xy;
}
