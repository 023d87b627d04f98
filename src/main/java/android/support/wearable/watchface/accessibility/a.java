/*
 * Builds the spoken description for a complication. An explicit content description is returned as
 * is when usable. Otherwise a template is assembled from the image description, a pair of texts
 * whose getters depend on the type, and a fallback string for types 5, 9 and 10. A lone fallback
 * is returned by itself, and when nothing applies the result is an empty text.
 */
package android.support.wearable.watchface.accessibility;

import android.content.Context;
import android.support.wearable.R;
import android.support.wearable.complications.ComplicationData;
import android.support.wearable.complications.ComplicationText;
import android.support.wearable.complications.ComplicationTextTemplate;
import android.support.wearable.complications.TimeDependentText;
import android.support.wearable.complications.TimeFormatText;
import android.text.format.DateFormat;

public final class a {
    private static ComplicationText a(Context context) {
        // Picks the pattern from the device's 24-hour setting, so a 24-hour device gets "HH:mm"
        // and others get "h:mm a".
        String pattern = DateFormat.is24HourFormat(context) ? "HH:mm" : "h:mm a";
        ComplicationText.c builder = new ComplicationText.c();
        builder.a = pattern;
        if (builder.a == null) {
            throw new IllegalStateException("Format must be specified.");
        }
        return new ComplicationText(builder.c, new TimeFormatText(builder.a, builder.b, builder.d), (byte) 0);
    }

    public static TimeDependentText a(Context applicationContext, ComplicationData data) {
        ComplicationData.a("CONTENT_DESCRIPTION", data.m);
        ComplicationText contentDescription = (ComplicationText) data.a("CONTENT_DESCRIPTION");
        // A usable explicit description short-circuits everything else, including the type
        // fallbacks.
        if (contentDescription != null && !contentDescription.a()) {
            return contentDescription;
        }
        ComplicationData.a("IMAGE_CONTENT_DESCRIPTION", data.m);
        ComplicationText imageDescription = (ComplicationText) data.a("IMAGE_CONTENT_DESCRIPTION");
        ComplicationText tempText;
        ComplicationText tempSummary;
        // Type 4 reads its text pair through h() and g(), and every other type uses f() and e().
        if (data.m == 4) {
            tempText = data.h();
            tempSummary = data.g();
        } else {
            tempText = data.f();
            tempSummary = data.e();
        }
        ComplicationTextTemplate.a textBuilder = new ComplicationTextTemplate.a();
        boolean noDescriptionTexts = true;
        // Parts are added in a fixed order: image description, text, summary, then any fallback.
        if (imageDescription != null && !imageDescription.a()) {
            textBuilder.a(imageDescription);
            noDescriptionTexts = false;
        }
        boolean finalSummaryAdded = false;
        if (tempText != null && !tempText.a()) {
            textBuilder.a(tempText);
            finalSummaryAdded = true;
            noDescriptionTexts = false;
        }
        if (tempSummary != null && !tempSummary.a()) {
            textBuilder.a(tempSummary);
            finalSummaryAdded = true;
            noDescriptionTexts = false;
        }
        ComplicationText finalSummary = null;
        int type = data.m;
        String finalSummaryText = null;
        // Types 9 and 10 always get their fallback string, whether or not texts were added. Type 5
        // gets a range sentence only when neither text nor summary was added.
        if (type != 5) {
            switch (type) {
                case 9:
                    finalSummaryText = applicationContext.getString(R.string.a11y_no_permission);
                    break;
                case 10:
                    finalSummaryText = applicationContext.getString(R.string.a11y_no_data);
                    break;
            }
        } else if (!finalSummaryAdded) {
            float rangeMin = data.b();
            float rangeMax = data.d();
            // For a range of 0 to 100 with no texts, the template string receives the floats 0.0
            // and 100.0.
            finalSummaryText = applicationContext.getString(R.string.a11y_template_range, Float.valueOf(rangeMin), Float.valueOf(rangeMax));
        }
        if (finalSummaryText != null) {
            finalSummary = ComplicationText.a(finalSummaryText);
        }
        // With no parts and no fallback, the result is an empty text rather than an empty
        // template.
        if (finalSummary == null && noDescriptionTexts) {
            return ComplicationText.a("");
        }
        if (finalSummary != null) {
            // A fallback with no other parts is returned as plain text instead of being wrapped in
            // a template.
            if (noDescriptionTexts) {
                return finalSummary;
            }
            textBuilder.a(finalSummary);
        }
        if (textBuilder.b.isEmpty()) {
            throw new IllegalStateException("At least one text must be specified.");
        }
        return new ComplicationTextTemplate(textBuilder.a, textBuilder.b.toArray(new ComplicationText[textBuilder.b.size()]), (byte) 0);
    }
}
