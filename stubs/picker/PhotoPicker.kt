// Stand-in for the outside photo-picker library's entry point (picker.PhotoPicker), which Maven
// Central does not serve. Only what the app calls: the shared instance and its show-camera option.
package picker

class PhotoPicker private constructor() {

    /** Whether the picker offers the camera as a source; the feed detail page turns it off. */
    private var showCamera: Boolean = true

    fun setShowCamera(showCamera: Boolean): PhotoPicker {
        this.showCamera = showCamera
        return this
    }

    fun isShowCamera(): Boolean = showCamera

    companion object {
        private val INSTANCE = PhotoPicker()

        @JvmStatic
        fun instance(): PhotoPicker = INSTANCE
    }
}
