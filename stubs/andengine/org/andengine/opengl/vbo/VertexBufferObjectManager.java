// Stand-in for AndEngine (not served; no rendering), with the members ActivityGardenUseEngine and GardenScene use.
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}
