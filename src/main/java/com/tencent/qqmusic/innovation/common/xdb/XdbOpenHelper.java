/*
 * Opens a database through an ISQLite and reports which version change happened. It passes a
 * listener that turns the annotated table classes into SQL when the database is created or
 * upgraded, and runs that SQL. Each callback writes the old and new versions into one shared
 * OpenRet, and openDatabase returns it after init. With AndroidSQLite, the callbacks run inside
 * init while the database is being opened, so the result is already filled when it is returned. If
 * no callback fires, as with ErrorSQLite, both versions stay at the requested version and
 * isSameVersion is true.
 */
package com.tencent.qqmusic.innovation.common.xdb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.qqmusic.innovation.common.xdb.core.ISQLite;
import com.tencent.qqmusic.innovation.common.xdb.log.XdbLog;
import com.tencent.qqmusic.innovation.common.xdb.model.Table;
import com.tencent.qqmusic.innovation.common.xdb.model.TableBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 执行初始化和升级直接把SQL语句组织起来
 */
class XdbOpenHelper {
    /**
     * Holds the version outcome of openDatabase. The predicates only compare the two numbers, so
     * callers should check isCreate before isUpgrade: a create from -1 to 3 also satisfies
     * newVersion > oldVersion.
     */
    public static class OpenRet {
        public int oldVersion;
        public int newVersion;
        /**
         * This is set to true only by the onCorruption callback. No other path in openDatabase
         * changes it.
         */
        public boolean initialized = false;

        public boolean isInitialized() {
            return initialized;
        }

        public boolean isCreate() {
            // onCreate records oldVersion as -1. For example, -1 to 3 counts as a create, and a
            // version of 0 before a positive one is treated the same way.
            return oldVersion <= 0 && newVersion > 0;
        }

        public boolean isDowngrade() {
            return oldVersion > newVersion;
        }

        public boolean isSameVersion() {
            return oldVersion == newVersion;
        }

        public boolean isUpgrade() {
            return newVersion > oldVersion;
        }

        @Override
        public String toString() {
            return "[oldVer=" + oldVersion + " newVer=" + newVersion + "]";
        }

        /**
         * Both versions start at the requested version, so a run where no callback changes them
         * reads as the same version.
         */
        private OpenRet(int ver) {
            this.oldVersion = this.newVersion = ver;
        }
    }

    /**
     * 打开数据库,每次都需要尝试init,init方法会触发升级操作
     * 如果版本没有变化,isSameVersion为true
     * @param context 上下文
     * @param sdb 底层数据库抽象
     * @param name 数据库名称
     * @param version 数据库版本号
     * @param tableClasses 该数据库包含的表
     * @param enableWAL 是否开启WAL
     * @return 打开结果,包含新旧版本号
     */
    public static OpenRet openDatabase(ISQLite sdb, Context context,
                                       final String name, int version, final Class<?>[] tableClasses, boolean enableWAL) {

        final String TAG = name + "OpenHelper";
        // The anonymous listener fills in this object, which is why it is final and shared.
        final OpenRet result = new OpenRet(version);
        sdb.init(context, name, version, enableWAL, new ISQLite.InitListener() {
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
                XdbLog.info(TAG, "[onUpgrade] dbName = " + name + " oldVersion = " + oldVer + " newVersion = " + newVer);
                List<String> sqlList = new ArrayList<>();
                //分析升级语句并执行
                long startTime = System.currentTimeMillis();
                // SQL for every table is collected before any of it runs. If a table class has bad
                // annotations, Table.fromClass throws here, before any statement has run.
                for (Class<?> cls : tableClasses) {
                    sqlList.addAll(TableBuilder.checkUpgrade(db, Table.fromClass(cls)));
                }
                XdbLog.info(TAG, "[onUpgrade] analysis time = " + (System.currentTimeMillis() - startTime));

                startTime = System.currentTimeMillis();
                for (String sql : sqlList) {
                    db.execSQL(sql);
                    XdbLog.info(TAG, "[onUpgrade] exe:" + sql);
                }
                XdbLog.info(TAG, "[onUpgrade] exe time = " + (System.currentTimeMillis() - startTime));
                // The versions are recorded only after all statements ran. If an execSQL throws,
                // the result keeps the requested version on both sides.
                result.oldVersion = oldVer;
                result.newVersion = newVer;
            }

            @Override
            public void onCreate(SQLiteDatabase db) {
                XdbLog.info(TAG, "[onCreate] dbName = " + name);
                long startTime = System.currentTimeMillis();
                List<String> sqlList = new ArrayList<>();
                //分析创建语句
                for (Class<?> cls : tableClasses) {
                    sqlList.add(TableBuilder.createTableSql(Table.fromClass(cls)));
                }

                XdbLog.info(TAG, "[onCreate] analysis time = " + (System.currentTimeMillis() - startTime));
                startTime = System.currentTimeMillis();
                //获取创建语句并执行
                for (String sql : sqlList) {
                    XdbLog.info(TAG, "[onCreate] exe:" + sql);
                    db.execSQL(sql);
                }
                XdbLog.info(TAG, "[onCreate] exe time = " + (System.currentTimeMillis() - startTime));
                // -1 marks "no previous database" so that isCreate is true for any positive
                // version.
                result.oldVersion = -1;
                result.newVersion = version;
            }

            @Override
            public void onDowngrade(SQLiteDatabase db, int oldVer, int newVer) {
                XdbLog.info(TAG, "[onDowngrade] dbName = " + name + " oldVersion = " + oldVer + " newVersion = " + newVer);
                // A downgrade only records the versions. The schema is left as it is and no SQL is
                // run.
                result.oldVersion = oldVer;
                result.newVersion = newVer;

                //如果是降级的话，直接跳过
            }

            @Override
            public void onCorruption() {
                result.initialized = true;
            }
        });
        return result;
    }
}
