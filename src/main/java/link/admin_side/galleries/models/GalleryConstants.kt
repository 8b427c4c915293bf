/*
 * Holds the fixed values the gallery screens share: task names, string keys for extras passed
 * between components, the numeric gallery types and two request codes. Nothing here computes
 * anything. Code elsewhere compares against these values or uses them as lookup keys. Changing a
 * literal therefore changes what every writer and reader of that key must agree on, so both sides
 * have to be changed together.
 */
package link.admin_side.galleries.models

class GalleryConstants {
    companion object {
        const val TASK_PARENT = "parent"
        const val TASK_DIARY = "diary"
        const val TASK_NEWPROGRESS = "newprogress"
        const val TASK_GENERAL = "general"
        const val EXTRAS_KEY_TYPE_GAL = "typeGall"
        const val EXTRAS_KEY_TITLE = "title"
        const val EXTRAS_KEY_DESCRIPTION = "desc"
        const val EXTRAS_KEY_PATH = "path"
        const val EXTRAS_KEY_BASE64 = "base64"
        const val EXTRAS_KEY_DELETE = "delete"
        const val EXTRAS_KEY_ADMIN = "admin"
        const val EXTRAS_KEY_ID_PHOTO = "idPhoto"
        const val EXTRAS_KEY_THUMB = "thumb"
        const val EXTRAS_KEY_ID_IMAGE = "idImage"
        const val EXTRAS_KEY_ID_UPDATE = "idUpdate"
        const val EXTRAS_KEY_IMAGE = "image"
        const val EXTRAS_KEY_IMAGE_PIC = "imagePic"
        const val EXTRAS_KEY_IMAGE_STEP = "imagestep"
        const val EXTRAS_KEY_VIDEOS = "videos"
        const val EXTRAS_KEY_NUM = "num"
        const val EXTRAS_KEY_VIDEO = "video"
        const val EXTRAS_KEY_IS_PARENT = "isParent"
        const val EXTRAS_KEY_GALLERY = "gallery"
        const val EXTRAS_KEY_IS_GALLERY = "isGallery"
        /**
         * These four gallery type codes are the distinct integers 1 to 4. Any code that matches on
         * them relies on each type having its own number.
         */
        const val GALLERY_TYPE_PARENT = 1
        const val GALLERY_TYPE_DIARY = 2
        const val GALLERY_TYPE_PROGRESS = 3
        const val GALLERY_TYPE_GENERAL = 4

        /**
         * The two request codes differ so that a result handler can tell a pick from the gallery
         * apart from a camera capture.
         */
        const val REQUEST_CODE_IMAGE_FROM_GALLERY = 200
        const val REQUEST_CODE_IMAGE_FROM_CAMERA = 201

    }
}
