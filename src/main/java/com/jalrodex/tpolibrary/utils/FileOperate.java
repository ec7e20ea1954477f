/*
 * Finds free storage space, builds and creates audio folders under the external storage path or
 * the app data path, and reads numbered audio and text files from one folder into two lists that
 * line up by number. ensureDir keeps its result and current directory in static fields, and every
 * call overwrites both. getAudioDir calls ensureDir, so asking for an audio folder's path also
 * creates that folder.
 */
package com.jalrodex.tpolibrary.utils;

import android.os.Environment;
import android.os.StatFs;

import com.jalrodex.tpolibrary.global.Constant;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FileOperate {
    private static boolean created;
    private static File currentDir;

    /**
     * Gives whole megabytes, because integer division drops the remainder: 20,971,519 bytes (just
     * under 20 MB) gives 19. It measures external storage when that is mounted, and otherwise the
     * data directory.
     */
    public static long getAvailableSpaceMb() {
        File sdcardDir = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? Environment.getExternalStorageDirectory() : Environment.getDataDirectory();
        StatFs sf = new StatFs(sdcardDir.getPath());
        long blockSize = sf.getBlockSize();
        long blockCount = sf.getAvailableBlocks();
        // Available blocks times block size is the free space in bytes.
        long availSize = blockCount * blockSize;
        return availSize / 1024 / 1024;
    }

    /**
     * Returns <base>/xiaomatuofus/audio/<folder> and creates that directory as a side effect. The
     * path is returned even if mkdirs fails.
     */
    public static String getAudioDir(String folder){
        String path="";
        String audioPath= "";

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path= Constant.externalStoragePath+"/xiaomatuofus/audio/"+folder;
            ensureDir(path);
            audioPath=path;
        }else{
            path= Constant.appDataPath+"/xiaomatuofus/audio/"+folder;
            ensureDir(path);
            audioPath=path;
        }
        return audioPath;
    }

    //创建文件夹
    public static boolean ensureDir(String dirPath) {
        // Returns true only when this call created the directory. A directory that already exists
        // gives false, as does a failed mkdirs.
        created = false;
        currentDir = new File(dirPath);
        if(!currentDir.exists()){
            created = currentDir.mkdirs();
        }
        return created;
    }

    public static boolean isFile(String path) {
        File file = null;
        try {
            file = new File(path);
        } catch (Exception e) {
            Logger.warn("FileOperate", e + "");
        }
        // Returns true only for an existing path that is not a directory.
        return file != null && file.exists() && !file.isDirectory();
    }

    /**
     * Read the binary data from a file
     * @param path path to the file
     * @return the contents of the file
     * @throws IOException if the file cannot be read
     */
    public static byte[] readFileBytes(String path) throws IOException {
        // Reads the whole file into memory in 1 KB chunks.
        FileInputStream fin = new FileInputStream(path);
        ByteArrayOutputStream bao = new ByteArrayOutputStream(1024);
        byte[] b = new byte[1024];
        int len;
        while((len = fin.read(b)) != -1)
        {
            bao.write(b, 0, len);
        }
        fin.close();
        byte[] value = bao.toByteArray();
        bao.close();
        return value;
    }

    /**
     * Expects names such as "1.mp3", "2.wav" and "1.txt". Audio is keyed by the number before the
     * extension, and text by the same number, mapped to the first line of the file. If the part
     * before the extension is not an integer, parseInt throws NumberFormatException, which this
     * method does not catch.
     */
    public static List<List<String>> readAudioAndText(String dirPath) {
        HashMap<Integer, String> audioMap = new HashMap<>();
        HashMap<Integer, String> textMap = new HashMap<>();
        List<String> audioList = new ArrayList<>();
        List<String> textList = new ArrayList<>();
        File dir = new File(dirPath);
        File[] files = dir.listFiles();
        List<List<String>> audioAndText = null;
        if (files != null) {
            for (File file : files) {
                if (file.getPath().endsWith(".wav")) {
                    audioMap.put(Integer.parseInt(file.getName().substring(0, file.getName().indexOf(".wav"))), file.getPath());
                } else if (file.getPath().endsWith(".mp3")) {
                    audioMap.put(Integer.parseInt(file.getName().substring(0, file.getName().indexOf(".mp3"))), file.getPath());
                } else if (file.getPath().endsWith(".txt")) {
                    try {
                        byte[] text = readFileBytes(file.getPath());
                        String id = file.getName().substring(0, file.getName().indexOf(".txt"));
                        String content = new String(text, "utf-8");
                        // Keeps only the first line. For "Hi\r\nYo" it cuts at the CRLF and gives
                        // "Hi". With only LF it cuts at the first LF. With neither, the whole text
                        // stays.
                        if (content.indexOf("\r\n") == -1) {
                            if (content.indexOf("\n") != -1) {
                                content = content.substring(0, content.indexOf("\n"));
                            }

                        } else {
                            content = content.substring(0, content.indexOf("\r\n"));
                        }
                        textMap.put(Integer.parseInt(id), content);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // One unreadable text file makes the whole result null.
                        return null;
                    }
                }
            }
            // Numbers 1 to n are walked, where n is the count of audio files. For audio 1, 2 and
            // 5, n is 3, so slots 1 and 2 hold paths and slot 3 holds null, and file 5 is never
            // used. A missing text gives a null entry.
            for (int i = 1; i <= audioMap.size(); i++) {
                audioList.add(audioMap.get(i));
                textList.add(textMap.get(i));
            }
            audioMap.clear();
            textMap.clear();
            // Both lists always have the same size, so this returns null when no audio was found,
            // or when the folder does not exist.
            if (audioList.size() > 0 && textList.size() > 0) {
                audioAndText = new ArrayList<>();
                audioAndText.add(audioList);
                audioAndText.add(textList);
            }
        }
        return audioAndText;
    }

    /**
     * 判断指定路径文件是否存在
     */
    public static boolean pathExists(String path){
        File file = new File(path);
        // exists() already covers directories, so any existing file or folder gives true.
        return file.exists() || file.isDirectory();
    }
}
