// Stand-in for Firebase's entry object (com.google.firebase.Firebase): the analytics stand-in hangs off it.
package com.google.firebase

object Firebase
