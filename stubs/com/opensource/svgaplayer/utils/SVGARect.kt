// Stand-in for SVGAPlayer's SVGARect (library not served): a rectangle of the animation's space.
package com.opensource.svgaplayer.utils

data class SVGARect(val x: Double, val y: Double, val width: Double, val height: Double)
