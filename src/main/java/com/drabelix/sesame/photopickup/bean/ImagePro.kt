package com.drabelix.sesame.photopickup.bean

import java.io.Serializable

/** A picked picture: its local file path. */
class ImagePro(var fullPath: String) : Serializable
