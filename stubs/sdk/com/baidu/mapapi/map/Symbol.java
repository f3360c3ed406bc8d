// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map): the colours and widths a Graphic is drawn with.
package com.baidu.mapapi.map;

public class Symbol {

	private Color fill = null;
	private int status = 0;
	private int lineWidth = 0;
	private Stroke stroke = null;
	private Color lineColor = null;

	public void setSurface(Color fill, int status, int lineWidth, Stroke stroke) {
		this.fill = fill;
		this.status = status;
		this.lineWidth = lineWidth;
		this.stroke = stroke;
	}

	public void setLineSymbol(Color color, int width) {
		lineColor = color;
		lineWidth = width;
	}

	public class Color {
		public int red;
		public int green;
		public int blue;
		public int alpha;
	}

	public static class Stroke {
		private final int width;
		private final Color color;

		public Stroke(int width, Color color) {
			this.width = width;
			this.color = color;
		}
	}
}
