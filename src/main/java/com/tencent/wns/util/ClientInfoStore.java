/*
 * Stores one Client object with Java serialization in a fixed-name file under the app's files
 * directory, and reads it back. saveClient writes the object that loadClient later returns, so the
 * Client class must stay serializable and compatible between the two calls. Both methods print and
 * swallow every exception, so a caller sees failure only as a null result from loadClient.
 */
package com.tencent.wns.util;

import android.content.Context;

import com.tencent.wns.data.Client;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 用于缓存、并且管理client信息.
 *
 */
public final class ClientInfoStore {

    private static final String FILE_NAME = "wnsInfo.txt";

    /**
     * 日志TAG
     */
    private final String tag = "WnsInfoCacheUtil";

    /**
     * 默认构造函数
     */
    public ClientInfoStore() {}

    /**
     * 文件中加载缓存的client 信息.
     *
     * @param context 安卓上下文
     * @return 一个已经初始化完成的Client对象，如果读取出错，则返回一个null对象
     */
    public static Client loadClient(Context context) {
        BufferedInputStream input = null;
        ObjectInputStream objectInput = null;
        // Stays null unless both readObject and the cast succeed. A missing file, a corrupt stream
        // or an object of another class therefore all reach the caller as null.
        Client client = null;
        try {
            File rootPath = context.getFilesDir();
            input = new BufferedInputStream(new FileInputStream(rootPath.getAbsolutePath() + FILE_NAME));
            objectInput = new ObjectInputStream(input);
            client = (Client) objectInput.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each stream is closed in its own try, so an exception while closing one still lets
            // the other be closed.
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (objectInput != null) {
                try {
                    objectInput.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return client;
    }

    /**
     * 缓存初始化完成的client 信息.
     *
     * @param context 安卓上下文对象
     * @param clt 一个完成初始化的Client对象
     */
    public static void saveClient(Context context, Client clt) {
        File rootPath = context.getFilesDir();
        BufferedOutputStream output = null;
        ObjectOutputStream objectOutput = null;
        try {
            output = new BufferedOutputStream(new FileOutputStream(rootPath.getAbsolutePath() + FILE_NAME));
            objectOutput = new ObjectOutputStream(output);
            objectOutput.writeObject(clt);
            // Pushes the object stream's buffered bytes into the buffered file stream before the
            // closes in the finally block.
            objectOutput.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (objectOutput != null) {
                try {
                    objectOutput.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
