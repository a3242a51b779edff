// Stand-in for Firebase (the service is not rebuilt): the Firebase entry object.
package com.google.firebase.ktx

object Firebase
