/*
 * Extracts a ZIP archive into a target folder, creating the folder first if needed. It returns the
 * name of the last directory entry extracted, with its trailing slash removed, or "" when there
 * were none. Entries whose canonical path falls outside the folder are skipped.
 */
package com.jalrodex.tpolibrary.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DecompressionZIP
{
  public static String unzip(String zipPath, String targetDir)
    throws Exception
  {
    File targetFolder = new File(targetDir);
    if (!targetFolder.exists())
      targetFolder.mkdirs();
    ZipInputStream zipStream = new ZipInputStream(new FileInputStream(zipPath));
    String folderName = "";
    String targetRoot = targetFolder.getCanonicalPath();
    while (true)
    {
      ZipEntry entry = zipStream.getNextEntry();
      if (entry == null)
      {
        zipStream.close();
        return folderName;
      }
      String entryName = entry.getName();
      // skip entries that would be written outside the target folder
      String entryPath = new File(targetDir + File.separator + entryName).getCanonicalPath();
      if (!entryPath.equals(targetRoot) && !entryPath.startsWith(targetRoot + File.separator))
        continue;
      if (entry.isDirectory())
      {
        // Only directory entries set the returned name: entries "book/" then "book/img/" return
        // "book/img".
        folderName = entryName.substring(0, entryName.length() - 1);
        new File(targetDir + File.separator + folderName).mkdirs();
      }
      else
      {
        File outFile = new File(targetDir + File.separator + entryName);
        // The parent folders are made here, as an archive need not list directory entries.
        outFile.getParentFile().mkdirs();
        outFile.createNewFile();
        FileOutputStream outStream = new FileOutputStream(outFile);
        // Copies the current entry in 1 KB chunks; read returns -1 at the end of this entry, not
        // of the whole archive.
        byte[] buffer = new byte[1024];
        while (true)
        {
          int read = zipStream.read(buffer);
          if (read == -1)
            break;
          outStream.write(buffer, 0, read);
          outStream.flush();
        }
        outStream.close();
      }
    }
  }
}
