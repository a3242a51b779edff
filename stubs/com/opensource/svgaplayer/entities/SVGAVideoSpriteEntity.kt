// Stand-in for SVGAPlayer's sprite entity (library not served): one sprite's image key, matte
// key and per-frame state.
package com.opensource.svgaplayer.entities

class SVGAVideoSpriteEntity(
    val imageKey: String?,
    val matteKey: String?,
    val frames: List<SVGAVideoSpriteFrameEntity>
)
