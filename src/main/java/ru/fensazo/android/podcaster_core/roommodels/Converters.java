/*
 * Room type converters that store string lists, image lists, category lists and a single File as
 * JSON text through Gson, each read paired with a write.
 */
package ru.fensazo.android.podcaster_core.roommodels;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class Converters {

	@TypeConverter
	public static List<String> toStringList(String value) {
		// The anonymous TypeToken subclass keeps List<String> at runtime, so Gson knows the
		// element type to parse.
		Type listType = new TypeToken<List<String>>() { }.getType();
		return new Gson().fromJson(value,listType);
	}

	@TypeConverter
	public static String fromStringList(List<String> list) {
		// Gson writes a null list as the text null rather than SQL NULL; reading that text back
		// gives null again.
		return new Gson().toJson(list);
	}

	@TypeConverter
	public static List<Image> toImage(String value) {
		Type listType = new TypeToken<List<Image>>() { }.getType();
		return new Gson().fromJson(value,listType);
	}

	@TypeConverter
	public static String fromImage(List<Image> list) {
		return new Gson().toJson(list);
	}

	@TypeConverter
	public static File toFile(String value) {
		Type listType = new TypeToken<File>() { }.getType();
		return new Gson().fromJson(value,listType);
	}

	@TypeConverter
	public static String toFile(File file) {
		return new Gson().toJson(file);
	}

	@TypeConverter
	public static List<Category> toCategoryList(String value) {
		Type listType = new TypeToken<List<Category>>() { }.getType();
		return new Gson().fromJson(value,listType);
	}

	@TypeConverter
	public static String toCategoryList(List<Category> list) {
		return new Gson().toJson(list);
	}
}
