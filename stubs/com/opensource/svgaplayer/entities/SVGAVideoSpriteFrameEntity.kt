// Stand-in for SVGAPlayer's sprite frame entity (library not served): a sprite's state in one
// frame, as far as the app reads it.
package com.opensource.svgaplayer.entities

class SVGAVideoSpriteFrameEntity(val alpha: Double)
