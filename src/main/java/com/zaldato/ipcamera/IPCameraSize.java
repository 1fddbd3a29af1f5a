/*
 * Mutable width and height pair; the no-argument constructor gives 0x0.
 */
package com.zaldato.ipcamera;

public class IPCameraSize {
	public int width;
	public int height;
	
	public IPCameraSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
	public IPCameraSize() {
		width = 0;
		height = 0;
	}
}
