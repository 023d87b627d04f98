/*
 * Names the tables and columns of the ticket database as string constants, one nested class per
 * table, plus the SQL types used when those tables are created. The helper in the same package
 * builds its CREATE TABLE and ALTER TABLE statements from these names, so changing a constant
 * changes the schema of new tables but not of tables already on a device.
 */
package com.tencent.wns.ticket;

public final class DbSchema {
	static final class A2TicketColumns {
		public static final String ACCOUNT = "account";
		public static final String A2 = "a2";
		public static final String VERSION = "version";
		public static final String SKEY = "skey";
		public static final String VKEY = "vkey";
		public static final String OPENID = "openid";
		public static final String OPENKEY = "openkey";
	}

	static final class LoginInfoColumns {
		public static final String ACCOUNT = "account";
		public static final String UID = "UID";
		public static final String B2_KEY = "B2_KEY";
		public static final String GTKEY_B2 = "GTKEY_B2";
		public static final String VERSION = "VERSION";

		/**
		 * Added to existing tables by the upgrade step for versions below 10, so rows written
		 * before that step hold null here.
		 */
		public static final String A2_HASH = "A2Hash";

		/**
		 * Added to existing tables by the upgrade step for versions below 17, only when hasColumn
		 * finds it absent.
		 */
		public static final String LOGIN_TYPE = "LOGIN_TYPE";

		/**
		 * SQL types of the LoginInfo columns. They only shape newly created tables; upgraded tables
		 * get the types written in the ALTER statements.
		 */
		public static final String TYPE_BLOB = "BLOB";
		public static final String TYPE_TEXT = "TEXT";
		public static final String TYPE_INTEGER = "INTEGER";
	}

	static final class IpInfoColumns {
		public static final String IP = "ip";
		public static final String PORT = "port";
		public static final String TYPE = "type";

		public static final String MCCMNC = "mccmnc";
	}

	static final class UserInfoColumns {
		public static final String ACCOUNT = "account";
		public static final String UID = "uid";
		public static final String LOGIN_TYPE = "loginType";
		public static final String LOCAL_LOGIN_TYPE = "local_loginType";
		public static final String UIN = "uin";
		public static final String AGE = "age";
		public static final String FACE_ID = "faceId";
		public static final String GENDER = "gender";
		public static final String LONGIN_TIME = "longinTime";
		public static final String NICK_NAME = "nickName";
		public static final String SIG = "sig";
		public static final String SKEY = "skey";
		/**
		 * REGISTER through OPEN_ID are added by the upgrade step for versions below 15; new tables
		 * get them from the CREATE statement.
		 */
		public static final String REGISTER = "REGISTER";
		public static final String COUNTRY = "COUNTRY";
		public static final String PROVINCE = "PROVINCE";
		public static final String CITY = "CITY";
		public static final String LOGO = "LOGO";
		public static final String CLOSED = "CLOSED";
		public static final String OPEN_ID = "OPEN_ID";
	}

	/**
	 * Type of the _id primary key in all four tables.
	 */
	public static final String TYPE_INTEGER = "INTEGER";
	public static final String ID_COLUMN = "_id";
	public static final String TABLE_LOGIN_INFO = "LoginInfo";
	public static final String TABLE_A2_TICKETS = "A2Tickets";
	public static final String TABLE_IP_INFO = "IpInfo";
	public static final String TABLE_USER_INFO = "UserInfo";
}
