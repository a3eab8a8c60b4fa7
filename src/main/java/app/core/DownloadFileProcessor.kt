/*
 * Finishes a completed download. It first works out where the download's data sits and checks its
 * MD5. An audio file is then copied from its ".~tmp" sibling into place, while any other type is
 * extracted as an archive into the record's folder and the installed file is picked out. Paths are
 * resolved through the repository that repositoryProvider returns on each call, and file
 * operations go through the platform storage. Hooks run around archive replacement, and caches are
 * invalidated only after processing yields a result.
 */
package app.core

import com.beltelix.app.wedevotebible.model.DownloadRecord

internal class DownloadFileProcessor(
    private val platform: PlatformStorage,
    private val businessPatch: BusinessSdk,
    private val repositoryProvider: () -> DownloadRepository,
    private val beforePlanArchiveReplace: (String) -> Unit = {},
    private val afterPlanArchiveReplace: (String) -> Unit = {},
    private val beforeArchiveReplace: suspend (DownloadRecord) -> Unit = {},
    private val invalidateResourceCaches: (String, String) -> Unit = { _, _ -> }
) {
    // The temp path and MD5 checks run before any copy or extraction, so a download that fails
    // them returns null without changing installed files.
    suspend fun process(
        record: DownloadRecord,
        protectedAudio: Boolean,
        expectedInstalledRelativePath: String
    ): ProcessedFile? {
        val tempPath = verifyAndResolveTempPath(record) ?: return null
        if (!verifyMd5(record.md5, tempPath)) return null

        // Only "audio" takes the single-file path; every other type, including "bible" and "plan",
        // is handled as an archive.
        val processed = if (record.resourceTypeId == "audio") {
            processSingleFilePreserveName(record, tempPath, protectedAudio)
        } else {
            processArchive(record, tempPath, expectedInstalledRelativePath)
        } ?: return null

        invalidateResourceCaches(record.resourceTypeId, record.resourceId)
        return processed
    }

    // Returns the same path as the temp path, including the ".~tmp" suffix for audio, or null if
    // its parent directory is missing. A path with no '/' has an empty parent and skips the
    // directory check.
    fun resolveTargetPath(record: DownloadRecord): String? {
        val targetPath = verifyAndResolveTempPath(record) ?: return null
        val parentPath = targetPath.substringBeforeLast('/', "")
        if (parentPath.isNotEmpty() && !platform.directoryExists(parentPath)) return null

        return targetPath
    }

    private suspend fun processArchive(
        record: DownloadRecord,
        tempPath: String,
        expectedInstalledRelativePath: String
    ): ProcessedFile? {
        // These hooks run before the try, so the finally block's afterPlanArchiveReplace runs only
        // after beforePlanArchiveReplace has run, and it also runs on every early null return.
        beforeArchiveReplace(record)
        if (record.resourceTypeId == "plan") {
            beforePlanArchiveReplace(record.resourceId)
        }
        try {
            // For example, "bibles/kjv.zip" gives "bibles/" and "kjv.zip" gives "", so the folder
            // is either empty or ends with '/'.
            val targetFolder = record.filePath
                .substringBeforeLast('/', missingDelimiterValue = "")
                .takeIf(String::isNotEmpty)
                ?.plus('/')
                .orEmpty()
            val targetDir = repositoryProvider().resolveRelativePath(targetFolder) ?: return null
            val extractResult = businessPatch.extractArchive(tempPath, targetDir)
            if (!extractResult.success) return null

            // Prefer the expected install path; fall back to the file name reported by the extraction.
            val installPath = normalizeUnderFolder(expectedInstalledRelativePath, targetFolder)
                ?.let(::validateInstallPath)
                ?.let { filterBibleFile(it, record) }
                ?: extractResult.actualFileName
                    .normalizeRelativePath()
                    ?.let { targetFolder + it }
                    ?.let(::validateInstallPath)
                    ?.let { filterBibleFile(it, record) }
                ?: return null
            // Each candidate must be an existing regular file, and for bibles it must also end in
            // ".wd". Only the expected path must also sit directly in targetFolder. If both
            // candidates fail, the method returns null.
            val targetFile = repositoryProvider().resolveRelativePath(installPath) ?: return null

            // If the bible checksum fails, the method returns null before the delete below, so the
            // downloaded archive stays on disk.
            val bibleChecksum = if (record.resourceTypeId == "bible") {
                BibleFileUtils.checksum(targetFile) ?: return null
            } else {
                null
            }
            // The downloaded archive is removed only after extraction, path selection and any
            // checksum have succeeded.
            platform.deleteFile(tempPath)
            return ProcessedFile(
                filePath = installPath,
                fileSize = extractResult.totalSize,
                bibleChecksum = bibleChecksum
            )
        } finally {
            if (record.resourceTypeId == "plan") {
                afterPlanArchiveReplace(record.resourceId)
            }
        }
    }

    private fun processSingleFilePreserveName(
        record: DownloadRecord,
        tempPath: String,
        protectedAudiobook: Boolean
    ): ProcessedFile? {
        val targetPath = repositoryProvider().resolveRelativePath(record.filePath) ?: return null
        // The size is read from the temp file before copying, so it is reported even when the copy
        // step deletes the temp file.
        val fileSize = platform.fileLength(tempPath)
        // Protected audio uses FileUtils.copyFile and deletes the temp file on success. Otherwise
        // the platform copy is used and the temp file is left in place.
        val copied = if (protectedAudiobook) {
            val result = FileUtils.copyFile(tempPath, targetPath)
            if (result) platform.deleteFile(tempPath)
            result
        } else {
            platform.copyFile(tempPath, targetPath)
        }
        return if (copied) {
            ProcessedFile(
                filePath = record.filePath,
                fileSize = fileSize
            )
        } else {
            null
        }
    }

    // For example, "bibles/kjv.wd" under "bibles/" is kept, "other/kjv.wd" gives null, and
    // "kjv.wd" matches only an empty folder.
    private fun normalizeUnderFolder(actualPath: String, targetFolder: String): String? {
        val normalized = actualPath.normalizeRelativePath() ?: return null
        val actualFolder = normalized.substringBeforeLast('/', missingDelimiterValue = "")
            .takeIf(String::isNotEmpty)
            ?.plus('/')
            .orEmpty()
        return normalized.takeIf { actualFolder == targetFolder }
    }

    // Paths for non-bible records pass through unchanged.
    private fun filterBibleFile(installPath: String, record: DownloadRecord): String? {
        return installPath.takeIf {
            record.resourceTypeId != "bible" ||
                it.endsWith(".wd", ignoreCase = true)
        }
    }

    private fun validateInstallPath(installPath: String): String? {
        val target = repositoryProvider().resolveRelativePath(installPath) ?: return null
        return installPath.takeIf { platform.isFile(target) && !platform.isDirectory(target) }
    }

    // Audio downloads are written next to their target with a ".~tmp" suffix.
    private fun verifyAndResolveTempPath(record: DownloadRecord): String? {
        val targetPath = repositoryProvider().resolveRelativePath(record.filePath) ?: return null
        return if (record.resourceTypeId == "audio") {
            "$targetPath.~tmp"
        } else {
            targetPath
        }
    }

    fun deleteTemporaryFile(record: DownloadRecord) {
        val tempPath = verifyAndResolveTempPath(record)
        tempPath?.let(platform::deleteFile)
    }

    // An expected value that is not 32 characters long skips the check and passes. A file that
    // cannot be hashed fails.
    fun verifyMd5(expected: String, filePath: String): Boolean {
        if (expected.length != 32) return true
        val actualMd5 = FileUtils.hashFile(filePath) ?: return false
        return actualMd5.equals(expected, ignoreCase = true)
    }

    // The source is checked before copying and the copy after it. A copy that does not match is
    // deleted so no unverified file is left at temporaryPath.
    fun verifyAndCopy(expectedMd5: String, sourcePath: String, temporaryPath: String): Boolean {
        if (!verifyMd5(expectedMd5, sourcePath)) return false
        if (!platform.copyFile(sourcePath, temporaryPath)) return false
        val verified = verifyMd5(expectedMd5, temporaryPath)
        if (!verified) platform.deleteFile(temporaryPath)
        return verified
    }

    // Returns false when the source cannot be hashed, and also when the destination hash is null,
    // because equals then compares against null.
    fun isSameContent(sourcePath: String, destinationPath: String): Boolean =
        FileUtils.hashFile(sourcePath)?.let { it.equals(FileUtils.hashFile(destinationPath), ignoreCase = true) } ?: false

    fun copyFile(sourcePath: String, destinationPath: String): Boolean = platform.copyFile(sourcePath, destinationPath)
}
