/*
 * Small OpenGL ES 2.0 helpers: building a shader program from two source strings, creating and
 * deleting textures, loading shader text from a raw resource, and checking whether the device
 * reports OpenGL ES 2.0. The GLES20 calls act on the context current on the calling thread, so
 * they belong on the render thread with a context already made current.
 */
package com.tencent.qqmusic.openapisdk.playerui.fxeffect.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLES20;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.innovation.common.util.UtilContext;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class OpenGLUtils {
    public static final String LOG_TAG = "OpenGLUtils";

    /**
     * Compiles both shaders, attaches them to a new program, links it and returns the program
     * handle. Deleting the shaders right after linking is allowed by GL: they are only flagged
     * while attached and freed once the program is deleted.
     */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
        int fragmentShader = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
        GLES20.glShaderSource(vertexShader, vertexSource);
        GLES20.glShaderSource(fragmentShader, fragmentSource);
        GLES20.glCompileShader(vertexShader);
        GLES20.glCompileShader(fragmentShader);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        return program;
    }

    /**
     * Generates one texture, leaves it bound to target with linear filtering and edge clamping on
     * both axes, and returns its name.
     */
    public static int createTexture(int target) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(target, textures[0]);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return textures[0];
    }

    public static void deleteTexture(int texture) {
        GLES20.glDeleteTextures(1, new int[]{texture}, 0);
    }

    /**
     * Returns the resource text with '\n' after every line. A non-positive resId gives an empty
     * string; a read failure is logged and the lines read before it are returned.
     */
    public static String readShaderFromRaw(int resId) {
        StringBuilder sb = new StringBuilder();
        if (resId > 0) {
            BufferedReader bufferedReader = null;
            try {
                bufferedReader = new BufferedReader(new InputStreamReader(UtilContext.e().getResources().openRawResource(resId)));
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    sb.append(readLine);
                    sb.append('\n');
                }
            } catch (Exception e) {
                MLog.j(LOG_TAG, "[readShaderFromRaw] %s", e.toString());
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (Exception e) {
                        MLog.j(LOG_TAG, "[readShaderFromRaw] Close Reader Exception: %s", e.toString());
                    }
                }
            }
        } else {
            MLog.i(LOG_TAG, "[readShaderFromRaw] Invalid resource id: " + resId);
        }
        return sb.toString();
    }

    public static boolean supportsGles2(Context context) {
        ConfigurationInfo configurationInfo;
        ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
        if (activityManager != null) {
            configurationInfo = activityManager.getDeviceConfigurationInfo();
        } else {
            configurationInfo = null;
        }
        // reqGlEsVersion keeps the major version in its upper 16 bits, so 131072 (2 << 16) means
        // OpenGL ES 2.0 or newer; a missing ActivityManager counts as unsupported.
        return configurationInfo != null && configurationInfo.reqGlEsVersion >= 131072;
    }
}
