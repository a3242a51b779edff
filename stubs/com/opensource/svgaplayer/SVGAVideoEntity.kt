// Stand-in for SVGAPlayer's SVGAVideoEntity (library not served; SVGA is an animation renderer):
// the parsed animation the app's frame renderer reads, its size and its sprites.
package com.opensource.svgaplayer

import com.opensource.svgaplayer.entities.SVGAVideoSpriteEntity
import com.opensource.svgaplayer.utils.SVGARect

class SVGAVideoEntity(val videoSize: SVGARect, val spriteList: List<SVGAVideoSpriteEntity>)
