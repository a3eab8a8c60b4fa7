package app.core

// Shared instances, created once.
public val sharedComponent: SharedComponent = SharedComponent()

/**
 * Both are built together the first time either property is read.
 */
public val sharedService: SharedService = SharedService()
