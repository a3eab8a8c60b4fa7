package app.core

/** The download business logic: this device's downloads until the business SDK's DownloadBl2 is up. */
fun ServiceLocator.downloadBl(): DownloadBl = LocalDownloadBl
