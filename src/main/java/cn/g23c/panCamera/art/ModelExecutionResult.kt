package cn.g23c.panCamera.art

import android.Manifest
import android.graphics.Bitmap

/**
 * What ArtActivity asks for: the camera, which the picker's capture uses.
 */
val REQUIRED_PERMISSIONS = arrayOf(Manifest.permission.CAMERA)

data class ModelExecutionResult(val styledImage: Bitmap)
