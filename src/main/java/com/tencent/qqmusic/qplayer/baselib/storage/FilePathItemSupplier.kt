/*
 * Builds the directory path for one named item. Chained with* calls set bits in flags, and
 * selectBaseDir maps those bits to a base directory from FilePathSupplier. resolvePath appends
 * dirName, passes the result through FilePathConfigurator.configure and, if bit 6 is set, adds a
 * .nomedia file. Returned paths always end with a file separator.
 */
package com.tencent.qqmusic.qplayer.baselib.storage

import java.io.File

class FilePathItemSupplier(val dirName: String) {
    // bit 0-2: internal, external or public base dir
    // bit 3-5: caches, files or big data
    // bit 6: no media
    private var flags = 0

    fun addNoMediaIfNeeded(path: String) {
        if (flags shr 6 and 1 == 1) {
            FilePathConfigurator.addNoMediaFile(path)
        }
    }

    fun withNoMedia(): FilePathItemSupplier {
        flags = flags or (1 shl 6)
        return this
    }

    fun withPrimary(): FilePathItemSupplier {
        flags = flags or 1
        return this
    }

    fun withSecondary(): FilePathItemSupplier {
        flags = flags or (1 shl 1)
        return this
    }

    fun withTertiary(): FilePathItemSupplier {
        flags = flags or (1 shl 2)
        return this
    }

    fun withQuaternary(): FilePathItemSupplier {
        flags = flags or (1 shl 3)
        return this
    }

    fun withQuinary(): FilePathItemSupplier {
        flags = flags or (1 shl 4)
        return this
    }

    fun withSenary(): FilePathItemSupplier {
        flags = flags or (1 shl 5)
        return this
    }

    fun selectBaseDir(): String {
        // Bits 0, 1 and 2 are tested in that order, so the lowest set bit picks the location.
        // Within it, bit 4 wins over bit 3, or bit 5 applies for bit 2. For example,
        // withSecondary().withQuaternary().withQuinary() gives 0b11010 and selects
        // externalFilesPath.
        return if (0 != (flags and 0b1)) {
            if (0 != (flags and 0b00010000)) {
                FilePathSupplier.internalFilesPath
            } else if (0 != (flags and 0b00001000)) {
                FilePathSupplier.internalCachesPath
            } else {
                FilePathSupplier.internalDirPath
            }
        } else if (0 != (flags and 0b10)) {
            if (0 != (flags and 0b00010000)) {
                FilePathSupplier.externalFilesPath
            } else if (0 != (flags and 0b00001000)) {
                FilePathSupplier.externalCachesPath
            } else {
                FilePathSupplier.externalDirPath
            }
        } else if (0 != (flags and 0b100)) {
            if (0 != (flags and 0b00100000)) {
                FilePathSupplier.externalBigDataPath
            } else {
                FilePathSupplier.externalPublicPath
            }
        } else {
            // When no location bit is set, the external files directory is used.
            FilePathSupplier.externalFilesPath
        }
    }

    fun resolvePath(): String {
        val baseDir = selectBaseDir()
        val originalPath = joinPath(baseDir, dirName)
        val modifiedPath = FilePathConfigurator.configure(originalPath)
        // The .nomedia file goes into the configured path, which may differ from originalPath.
        addNoMediaIfNeeded(modifiedPath)
        // This only re-adds the trailing separator, in case a modifier inside configure returned a
        // path without one.
        return joinPath(modifiedPath)
    }

    private fun joinPath(vararg paths: String): String {
        return StringBuilder().apply {
            paths.forEach { path ->
                this.append(path)
                // Each part gets a separator unless it already ends with one, so "/data/app" and
                // "song" give "/data/app/song/".
                if (!path.endsWith(File.separatorChar)) {
                    this.append(File.separatorChar)
                }
            }
        }.toString()
    }

    companion object {
        private const val FLAG_PRIMARY = 1
        private const val FLAG_SECONDARY = 1 shl 1
        private const val FLAG_TERTIARY = 1 shl 2
        private const val FLAG_QUATERNARY = 1 shl 3
        private const val FLAG_QUINARY = 1 shl 4
        private const val FLAG_SENARY = 1 shl 5
        private const val FLAG_NO_MEDIA = 1 shl 6
    }
}
