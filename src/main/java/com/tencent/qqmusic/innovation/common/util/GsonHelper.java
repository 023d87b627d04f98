/*
 * Converts between Java objects, JSON text, byte arrays and Gson trees through one shared Gson
 * instance, and reads typed values out of JsonObject fields. Plain methods let Gson and parser
 * exceptions reach the caller. The methods named safe… catch those failures, log them through
 * MethodCallLogger and MLog, and return null, an empty string or a default. The field readers go
 * through getPrimitiveOrDefault and getElementOrDefault. Each takes a listener whose canConvert
 * checks the element's kind before convert builds the result; otherwise the caller's default comes
 * back.
 */
package com.tencent.qqmusic.innovation.common.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;
import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class GsonHelper {

	public static final String logTag = "GsonHelper";
	/**
	 * Every Gson call in this class reads this field when it runs. Because it is public and not
	 * final, assigning a differently configured Gson changes all of them at once.
	 */
	@NonNull
	public static Gson gson = new Gson();

	/**
	 * Returns 0 for anything Integer.parseInt rejects, so a result of 0 cannot tell "0" apart from
	 * input such as null or "12a".
	 */
	public static int safeToInt(String intStr) {
		return safeToIntOrDefault(intStr, 0);
	}

	public static int safeToIntOrDefault(String intStr, int defVal) {
		int ret = defVal;
		try {
			// parseInt takes only an optional sign and decimal digits. "42" gives 42, while " 42",
			// "4.2", "2147483648" (too large) or null throw, leaving defVal as the result, and the
			// error is logged.
			ret = Integer.parseInt(intStr);
		} catch (Throwable e) {
			MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/GsonHelper", "safeToInt");
			MLog.error(logTag, "[safeToInt] error:", e);
		}
		return ret;
	}

	public static String safeElementToJson(JsonElement json) {
		// Starts as the empty string, not null, and that is what the caller gets if elementToJson
		// throws.
		String jsonString = "";
		try {
			jsonString = GsonHelper.elementToJson(json);
		} catch (Throwable throwable) {
			MethodCallLogger.logException(throwable, "com/tencent/qqmusic/innovation/common/util/GsonHelper", "safeToJson");
			MLog.error(logTag, "[safeToJson] ", throwable);
		}
		return jsonString;
	}

	public static String safeObjectToJson(Object object) {
		// As in safeElementToJson, a failed serialization returns "" rather than null.
		String jsonString = "";
		try {
			jsonString = objectToJson(object);
		} catch (Throwable throwable) {
			MethodCallLogger.logException(throwable, "com/tencent/qqmusic/innovation/common/util/GsonHelper", "safeToJson");
			MLog.error(logTag, "[safeToJson] throwable ", throwable);
		}
		return jsonString;
	}

	/**
	 * Serializes with the shared Gson, then reparses the text as a tree. Parse failures give null,
	 * including JSON whose top level is not an object, e.g. a list, or a null object, which
	 * serializes as "null".
	 */
	@Nullable
	public static JsonObject safeToJsonObject(@Nullable Object object) {
		return GsonHelper.safeStringToJsonObject(objectToJson(object));
	}

	@Nullable
	public static JsonObject safeStringToJsonObject(@Nullable String jsonString) {
		JsonObject jsonObject = null;
		try {
			// A null string, malformed text, or valid JSON whose top level is not an object (e.g.
			// "[1,2]") all throw here and leave the result null. Only Exception is caught, so
			// Errors still propagate.
			jsonObject = new JsonParser().parse(jsonString).getAsJsonObject();
		} catch (Exception e) {
			MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/GsonHelper", "safeToJsonObj");
			MLog.error(logTag, "[safeToJsonObj] from string fail:", e);
		}
		return jsonObject;
	}

	@Nullable
	public static JsonObject safeBytesToJsonObject(@Nullable byte[] jsonBytes) {
		JsonObject jsonObject = null;
		try {
			// InputStreamReader decodes the bytes with the platform default charset, not
			// explicitly UTF-8. A null array throws inside ByteArrayInputStream and ends as a null
			// result.
			jsonObject = new JsonParser().parse(new InputStreamReader(new ByteArrayInputStream(jsonBytes))).getAsJsonObject();
		} catch (Exception e) {
			MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/GsonHelper", "safeToJsonObj");
			MLog.error(logTag, "[safeToJsonObj] from byte[] fail:", e);
		}
		return jsonObject;
	}

	/**
	 * 安全的从byte数组转换成字符串
	 * @return 若转换失败则返回null
	 */
	@Nullable
	public static String safeBytesToString(@Nullable byte[] byteArray) {
		if (byteArray == null) {
			return null;
		}

		String content = null;
		try {
			// Naming the charset brings the checked UnsupportedEncodingException. The Throwable
			// catch also covers errors such as OutOfMemoryError on a large array.
			content = new String(byteArray, "utf-8");
		} catch (Throwable throwable) {
			MethodCallLogger.logException(throwable, "com/tencent/qqmusic/innovation/common/util/GsonHelper", "safeToString");
			MLog.error(logTag, "[safeToString] ", throwable);
		}

		// content is still null here only when the UTF-8 decode threw. A garbage collection is
		// requested and decoding is retried once with the platform default charset; if that also
		// throws, null is returned.
		if (content == null) {
			System.gc();
			try {
				content = new String(byteArray);
			} catch (Throwable throwable) {
				MethodCallLogger.logException(throwable, "com/tencent/qqmusic/innovation/common/util/GsonHelper", "safeToString");
				MLog.error(logTag, "[safeToString] after gc ", throwable);
			}
		}
		return content;
	}

	/**
	 * 下面几个函数出错时直接抛异常
	 */

	public static String elementToJson(JsonElement element) {
		return gson.toJson(element);
	}

	public static String objectToJson(Object object) {
		return gson.toJson(object);
	}

	/**
	 * Goes through text: the object is serialized with the shared Gson and then parsed back, so
	 * that Gson's settings apply. With the initial new Gson(), fields holding null are left out of
	 * the result.
	 */
	public static JsonObject objectToJsonObject(@NonNull Object object) {
		return GsonHelper.stringToJsonObject(GsonHelper.objectToJson(object));
	}

	public static JsonObject stringToJsonObject(@NonNull String jsonString) {
		// Throws on malformed text, and IllegalStateException when the top level is not an object.
		return new JsonParser().parse(jsonString).getAsJsonObject();
	}

	public static JsonObject bytesToJsonObject(@NonNull byte[] jsonBytes) {
		return new JsonParser().parse(new InputStreamReader(new ByteArrayInputStream(jsonBytes))).getAsJsonObject();
	}

	@NonNull
	public static <T> T fromJsonElement(@NonNull JsonElement elem, @NonNull Class<T> clazz) throws RuntimeException {
		return gson.fromJson(elem, clazz);
	}

	@NonNull
	public static <T> T fromJsonElementType (@NonNull JsonElement elem, @NonNull Type typeOfT) throws RuntimeException {
		return gson.fromJson(elem, typeOfT);
	}

	@NonNull
	public static <T> T fromJsonString(@NonNull String jsonString, @NonNull Class<T> clazz) throws RuntimeException {
		return gson.fromJson(jsonString, clazz);
	}

	@Nullable
	public static <T> T fromJsonStringType(@NonNull String jsonString, @NonNull Type type) {
		return gson.fromJson(jsonString, type);
	}

	@Nullable
	public static <T> T fromBytes(@NonNull byte[] bytes, @NonNull Class<T> cls) {
		return gson.fromJson(new InputStreamReader(new ByteArrayInputStream(bytes)), cls);
	}

	/*

	-------------------------- JsonObject 辅助函数 -----------------------------

	 */

	/***
	 * 获得给定接口相应条件的json数据，方便后续扩展,这里我们设计这样的流程：
	 *  1. 如果获取类没出问题（map和key都不为null，并且map有这个key），获取元素
	 *  2. 调用listener进行判断是否是我们想要的结果
	 *  - 是：listener提供转换的能力，从JsonElement转换成对应类型的对象
	 * 	- 否：因为类型未知，所以这里没有办法直接转换成期望返回类型了，所以返回defaultVal
	 *  3. 哪一步失败都会返回defaultVal
	 */
	public static <T> T getElementOrDefault(@Nullable JsonObject json, @Nullable String key, @Nullable T defaultVal, @NonNull IGetElementListener<T> listener) {

		// 获取类没有出问题（map和key都不为null，并且map有这个key）
		if (json == null || key == null || !json.has(key)) {
			return defaultVal;
		}
		// 调用listener进行判断是否是我们想要的结果，是：listener提供转换的能力，从JsonElement转换成对应类型的对象
		// 防止抛异常
		JsonElement elem = json.get(key);
		// json.get returns JsonNull when the key maps to an explicit JSON null, e.g. {"a":null}.
		// has("a") is true, but JsonNull fails every kind check used by the listeners in this
		// class, so defaultVal is returned. convert runs only after canConvert accepts the
		// element.
		return elem != null && listener.canConvert(elem) ? listener.convert(elem) : defaultVal;
	}

	public static int getInt(JsonObject data, String key) {
		// -1 is returned for null data, a missing key or a non-number, so a stored -1 looks the
		// same.
		return getIntOrDefault(data, key, -1);
	}

	public static int getIntOrDefault(JsonObject data, String key, int defaultValueInt) {
		Integer ret = getPrimitiveOrDefault(data, key, defaultValueInt, new IGetPrimitiveListener<Integer>() {
			@Override
			public boolean canConvert(@NonNull JsonPrimitive jsonPrimitive) {
				// isNumber is true only for primitives holding a number, so {"n":"12"} gives the
				// default while {"n":12} gives 12.
				return jsonPrimitive.isNumber();
			}

			@NonNull
			@Override
			public Integer convert(@NonNull JsonPrimitive jsonPrimitive) {
				return jsonPrimitive.getAsInt();
			}
		});
		return ret;
	}

	public static JsonObject getJsonObject(JsonObject data, String key) {
		// Null when the key is absent or its value is not a JSON object.
		return getJsonObjectOrDefault(data, key, null);
	}

	public static JsonObject getJsonObjectOrDefault(JsonObject data, String key, JsonObject defaultJsonObj) {
		JsonObject ret = getElementOrDefault(data, key, defaultJsonObj, new IGetElementListener<JsonObject>() {
			@Override
			public boolean canConvert(@NonNull JsonElement jsonElement) {
				return jsonElement.isJsonObject();
			}

			@NonNull
			@Override
			public JsonObject convert(@NonNull JsonElement jsonElement) {
				return jsonElement.getAsJsonObject();
			}
		});
		return ret;
	}

	public static long getLong(JsonObject data, String key) {
		return getLongOrDefault(data, key, -1L);
	}

	public static long getLongOrDefault(JsonObject data, String key, long defaultValueLong) {
		// The Long result is unboxed into ret. It cannot be null, because both the boxed default
		// and convert supply a value.
		long ret = getPrimitiveOrDefault(data, key, defaultValueLong, new IGetPrimitiveListener<Long>() {
			@Override
			public boolean canConvert(@NonNull JsonPrimitive jsonPrimitive) {
				return jsonPrimitive.isNumber();
			}

			@NonNull
			@Override
			public Long convert(@NonNull JsonPrimitive jsonPrimitive) {
				return jsonPrimitive.getAsLong();
			}
		});
		return ret;
	}

	/**
	 * Contract used by the getters: canConvert decides whether the value has the wanted kind, and
	 * convert, called only after true, must return a non-null T.
	 */
	public interface IGetListener<T, K> {

		boolean canConvert(@NonNull K k);

		/**
		 * 对外提供转换能力，方便转换成对应类型的结果
		 */
		@NonNull
		T convert(@NonNull K k);
	}

	public interface IGetPrimitiveListener<T> extends IGetListener<T, JsonPrimitive> {
	}

	public interface IGetElementListener<T> extends IGetListener<T, JsonElement> {
	}

	public static <T> T getPrimitiveOrDefault(@Nullable JsonObject json, @Nullable String key, @Nullable T defaultVal, @NonNull IGetPrimitiveListener<T> listener) {

		if (json == null || key == null || !json.has(key)) {
			return defaultVal;
		}
		// First narrows the element to a JsonPrimitive, with null standing for an object, array or
		// JSON null. The caller's listener then checks the primitive's kind, so {"s":true} read by
		// getString fails isString and yields the default.
		JsonPrimitive primitive = getElementOrDefault(json, key, null, new IGetElementListener<JsonPrimitive>() {
			@Override
			public boolean canConvert(@NonNull JsonElement jsonElement) {
				return jsonElement.isJsonPrimitive();
			}

			@NonNull
			@Override
			public JsonPrimitive convert(@NonNull JsonElement jsonElement) {
				return jsonElement.getAsJsonPrimitive();
			}
		});
		// 得到json成功后，还需要进行转换
		return primitive != null && listener.canConvert(primitive) ? listener.convert(primitive) : defaultVal;
	}

	public static String getString(JsonObject data, String key) {
		// Numbers are not turned into text: {"s":5} gives null, just like a missing key.
		return getStringOrDefault(data, key, null);
	}

	public static String getStringOrDefault(JsonObject data, String key, String defaultStr) {
		return getPrimitiveOrDefault(data, key, defaultStr, new IGetPrimitiveListener<String>() {
			@Override
			public boolean canConvert(@NonNull JsonPrimitive jsonPrimitive) {
				return jsonPrimitive.isString();
			}

			@NonNull
			@Override
			public String convert(@NonNull JsonPrimitive jsonPrimitive) {
				return jsonPrimitive.getAsString();
			}
		});
	}

	public static boolean isEmptyOrNull(@Nullable String toVerify) {
		// The literal text "null" counts as empty, case-sensitively. null, "" and "null" give
		// true; "NULL" and " " give false.
		return TextUtils.isEmpty(toVerify) || toVerify.equals("null");
	}

	/**
	 * 列表转JsonArray
	 */
	@NonNull
	public static <T> JsonArray toJsonArray(@NonNull List<T> list, @NonNull TypeToken typeToken) {
		// The raw typeToken supplies the declared list type. getAsJsonArray throws if the tree is
		// not an array, as with a null list, which serializes to JsonNull.
		return gson.toJsonTree(list, typeToken.getType()).getAsJsonArray();
	}

	@NonNull
	public static JsonArray integerListToJsonArray(@NonNull List<Integer> list) {
		// The anonymous TypeToken subclass keeps the generic List<Integer> type at runtime, which
		// a class literal cannot express.
		Type type = new TypeToken<List<Integer>>() {

		}.getType();
		return gson.toJsonTree(list, type).getAsJsonArray();
	}

	public static JsonElement longListToJsonElement(List<Long> list) {
		Type type = new TypeToken<List<Long>>() {

		}.getType();
		// Declared as JsonElement, but the returned value is always the JsonArray from
		// getAsJsonArray.
		return gson.toJsonTree(list, type).getAsJsonArray();
	}

	@NonNull
	public static <T> JsonArray serializableListToJsonArray(@NonNull List<T> list) {
		Type type = new TypeToken<List<Serializable>>() {

		}.getType();
		return gson.toJsonTree(list, type).getAsJsonArray();
	}

	@NonNull
	public static JsonArray stringListToJsonArray(@NonNull List<String> list) {
		Type type = new TypeToken<List<String>>() {

		}.getType();
		return gson.toJsonTree(list, type).getAsJsonArray();
	}

	/***
	 * 如果第一个参数为null，则返回第二个参数
	 * 如果第一个参数不为null，则返回第一个参数
	 */
	@NonNull
	public static <T> T firstNonNull(@Nullable T first,
									 @NonNull T second) {
		return (first == null ? second : first);
	}

	/********************************************************************************************

	-------------------------------安全的转换代码区-----------------------------------------------

	**********************************************************************************************/
	@Nullable
	public static <T> T safeFromJsonElement(@Nullable JsonElement element, Class<T> cls) {
		T ret = null;
		// A null element skips parsing. Any Throwable from Gson, such as a JsonSyntaxException on
		// a type mismatch, is logged and also gives null, so null alone does not say which
		// happened.
		if (element != null) {
			try {
				ret = fromJsonElement(element, cls);
			} catch (Throwable t) {
				MethodCallLogger.logException(t, "com/tencent/qqmusic/innovation/common/util/GsonHelper", "safeFromJson");
				MLog.error(logTag, "[safeFromJson] error by JsonElement :", t);
			}
		}
		return ret;
	}

	@Nullable
	public static <T> T safeFromJsonString(@Nullable String text, Class<T> cls) {
		T ret = null;
		// TextUtils.isEmpty stops null and "" before Gson sees them. On failure the whole input
		// text is written into the log message.
		if (!TextUtils.isEmpty(text)) {
			try {
				ret = fromJsonString(text, cls);
			} catch (Throwable t) {
				MethodCallLogger.logException(t, "com/tencent/qqmusic/innovation/common/util/GsonHelper", "safeFromJson");
				MLog.error(logTag, "[safeFromJson] error " + text + " thowable:", t);
			}
		}
		return ret;
	}

	@Nullable
	public static <T> T safeFromJsonStringType(@Nullable String text, Type type) {
		T ret = null;
		if (!TextUtils.isEmpty(text)) {
			try {
				ret = fromJsonStringType(text, type);
			} catch (Throwable t) {
				MethodCallLogger.logException(t, "com/tencent/qqmusic/innovation/common/util/GsonHelper", "safeFromJson");
				MLog.error(logTag, "[safeFromJson] error " + text + " thowable:", t);
			}
		}
		return ret;
	}

	@Nullable
	public static <T> T safeFromBytes(@Nullable byte[] bytes, Class<T> cls) {
		T ret = null;
		// Null bytes return null without parsing. Other bytes go through fromBytes and so are
		// decoded with the platform default charset.
		if (bytes != null) {
			try {
				ret = fromBytes(bytes, cls);
			} catch (Throwable t) {
				MethodCallLogger.logException(t, "com/tencent/qqmusic/innovation/common/util/GsonHelper", "safeFromJson");
				MLog.error(logTag, "[safeFromJson] error by byte[] :", t);
			}
		}
		return ret;
	}

}
