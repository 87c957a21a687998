/*
 * Static helpers with no shared state that build strings and JSON objects, write logs, show
 * toasts, fill gift model fields, register entries on a BouncyCastle ConfigurableProvider and read
 * elliptic-curve parameters. Many methods take a StringBuilder owned by the caller, append to it,
 * and then return its text or pass that text to a log, provider, JSON object or URI builder, so
 * the caller's builder keeps everything appended. Null checks go through Kotlin's Intrinsics,
 * where the first argument is the value tested and the second is the name reported when it is
 * null. Several methods catch checked exceptions and pass them to rethrowUnchecked, so their
 * callers need no throws clause.
 */
package app.util2;

import android.net.Uri;
import android.os.Parcel;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.SkuDetails;
import com.zennevan.Model.GiftModel;
import com.zennevan.livestream.ui.LiveAudioStreamActivity;
import com.zennevan.livestream.ui.LiveVideoStreamActivity;

import app.callbacks.BaseActivity;
import app.callbacks.encoding.Encoder;
import app.livestream.callbacks.AudioStreamingFragment;

import com.android.billingclient.api.BillingFlowParams;

import java.io.IOException;
import java.lang.reflect.Type;
import java.math.BigInteger;
import java.security.spec.ECParameterSpec;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.jcajce.provider.config.ConfigurableProvider;
import org.bouncycastle.math.ec.ECFieldElement;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class TextHelper {
    public static String appendObjectClassName(Object obj, StringBuilder sb){
        // Appends the runtime class's binary name, so nested classes appear with '$', for example
        // "a.B$C".
        sb.append(obj.getClass().getName());
        return sb.toString();
    }

    /**
     * If s and s2 are the same key, the second put replaces the first, and the result has one
     * entry holding s3. A JSONException from put reaches the caller unchanged through
     * rethrowUnchecked.
     */
    public static JSONObject newJsonPairs(String s, String s1, String s2, String s3) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(s, s1);
            jsonObject.put(s2, s3);
            return jsonObject;
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    public static String concatInt(String s, int i){
        return s + i;
    }

    /**
     * Each keyN/valueN pair is a null check: keyN is the value tested and valueN is only the name
     * shown in the failure message. If all six pass, the debug message is logged and jsonStr is
     * parsed. A malformed jsonStr throws the declared JSONException.
     */
    public static JSONObject validateAndParseJson(String key1, String value1, String key2, String value2, String key3, String value3,
                                                   String key4, String value4, String key5, String value5, String key6, String value6,
                                                   String tag, String logMsg, String jsonStr) throws JSONException{
        Intrinsics.checkNotNullParameter(key1, value1);
        Intrinsics.checkNotNullParameter(key2, value2);
        Intrinsics.checkNotNullParameter(key3, value3);
        Intrinsics.checkNotNullParameter(key4, value4);
        Intrinsics.checkNotNullParameter(key5, value5);
        Intrinsics.checkNotNullParameter(key6, value6);
        Log.d(tag, logMsg);
        return new JSONObject(jsonStr);
    }

    public static void logWarning(int capacity, String s1, String s2, String tag){
        // capacity only sizes the builder's first buffer; longer text still grows the builder, so
        // it never truncates the message.
        Log.w(tag, new StringBuilder(capacity).append(s1).append(s2).toString());
    }

    /**
     * delimiter is a char code passed to indexOf. With source "a:b", delimiter ':' and offset 1,
     * indexOf gives 1 and the result is "b". If the delimiter is absent, indexOf gives -1: offset
     * 1 returns the whole string, and offset 0 throws StringIndexOutOfBoundsException.
     */
    public static String substringAfterIndex(String source, int delimiter, int offset) {
        return source.substring(source.indexOf(delimiter) + offset);
    }

    public static void logWarningConcat(int capacity, String s1, String s2, String s3, String tag) {
        Log.w(tag, new StringBuilder(capacity).append(s1).append(s2).append(s3).toString());
    }

    public static String concatWithInt(String prefix, int num, String suffix) {
        return prefix + num + suffix;
    }

    public static String concatLong(String prefix, long number){
        return prefix + number;
    }

    /**
     * The fragment is rendered by its toString, and a null fragment becomes "null".
     */
    public static String concatFragment(String head, Fragment fragment, String tail) {
        return head + fragment + tail;
    }

    /**
     * second is unboxed, so a null Integer throws NullPointerException after first has already
     * been written. A reader must read the two ints back in this same order.
     */
    public static void writeIntPair(Parcel parcel, int first, Integer second) {
        parcel.writeInt(first);
        parcel.writeInt(second);
    }

    public static String concatObject(String head, Object obj) {
        return head + obj;
    }

    /**
     * ctx and s are only null-checked, with paramName and msg as the reported names. The toast is
     * shown on activity, which may be a different object from ctx.
     */
    public static void showToastChecked(BaseActivity ctx, String paramName, String s, String msg, BaseActivity activity, String text, int duration) {
        Intrinsics.checkNotNullParameter(ctx, paramName);
        Intrinsics.checkNotNullParameter(s, msg);
        Toast.makeText(activity, text, duration).show();
    }

    public static String concatStrings(String a, String b) {
        return a + b;
    }

    /**
     * Sets all four gift fields in one call. The values are passed through unchanged, with no
     * parsing of price or quantity.
     */
    public static void setGiftFields(GiftModel model, String id, String name, String price, String quantity) {
        model.setGift_id(id);
        model.setGift_name(name);
        model.setGift_price(price);
        model.setGift_quantity(quantity);
    }

    public static String concatThree(String part1, String part2, String part3) {
        return part1 + part2 + part3;
    }

    /**
     * The exception's localized message is appended to the caller's builder, so that builder keeps
     * the text after the call. A null message is appended as "null", so the combined string passes
     * the null check and is logged at debug level.
     */
    public static void logExceptionMessage(Exception e, StringBuilder builder, String paramName, String tag) {
        builder.append(e.getLocalizedMessage());
        String msg = builder.toString();
        Intrinsics.checkNotNullParameter(msg, paramName);
        Log.d(tag, msg);
    }

    public static String concatType(String prefix, Type type) {
        return prefix + type;
    }

    /**
     * The value is stored as text, not as a number, so prefix "id" and value 7 store "id7".
     */
    public static void putConcatenated(String prefix, int value, JSONObject json, String key) throws JSONException {
        json.put(key, prefix + value);
    }

    public static String concatWrapped(String prefix, ASN1ObjectIdentifier wrapped, String suffix) {
        return prefix + wrapped + suffix;
    }

    public static String appendIntAndString(StringBuilder sb, int a, String b) {
        sb.append(a);
        sb.append(b);
        return sb.toString();
    }

    public static void checkStringPairs(String key1, String value1, String key2, String value2, String key3, String value3) {
        Intrinsics.checkNotNullParameter(key1, value1);
        Intrinsics.checkNotNullParameter(key2, value2);
        Intrinsics.checkNotNullParameter(key3, value3);
    }

    /**
     * The concatenated prefix and suffix become the value registered under key for the object
     * identifier keySpec.
     */
    public static void addAlgorithmConcat(String prefix, String suffix, ConfigurableProvider provider, String key, ASN1ObjectIdentifier keySpec) {
        provider.addAlgorithm(key, keySpec, prefix + suffix);
    }

    public static String appendTwoStrings(StringBuilder sb, String a, String b) {
        sb.append(a);
        sb.append(b);
        return sb.toString();
    }

    /**
     * Only the first value goes through Encoder.encode, and the second is stored as given. If key1
     * equals key2, the plain value2 overwrites the encoded one.
     */
    public static void putEncodedPair(String toEncode, JSONObject json, String key1, String key2, String value2) throws JSONException {
        json.put(key1, Encoder.encode(toEncode));
        json.put(key2, value2);
    }

    public static String appendThreeStrings(StringBuilder sb, String a, String b, String c) {
        sb.append(a);
        sb.append(b);
        sb.append(c);
        return sb.toString();
    }

    /**
     * The builder keeps the appended int after the call. Any JSONException from put is rethrown
     * unchecked.
     */
    public static void appendIntToJson(StringBuilder a, int b, JSONObject json, String key) {
        try {
            a.append(b);
            json.put(key, a.toString());
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    public static String appendBoolean(StringBuilder sb, boolean a, String b) {
        // A boolean appends as "true" or "false".
        sb.append(a);
        sb.append(b);
        return sb.toString();
    }

    /**
     * BigInteger.mod always yields a value from 0 to modulus minus 1, so -7 with modulus 5 gives
     * 3, not -2. A modulus of 0 or below throws ArithmeticException, and a modulus above
     * Integer.MAX_VALUE can wrap in intValue.
     */
    public static int modLong(long modulus, BigInteger bigInt) {
        return bigInt.mod(BigInteger.valueOf(modulus)).intValue();
    }

    public static void logAppendFragment(StringBuilder sb, Fragment item, String tag) {
        sb.append(item);
        Log.d(tag, sb.toString());
    }

    /**
     * The null check runs on the combined text, which is never null once built, so it does not
     * reject a null a: that appends as "null".
     */
    public static void logAppendChecked(StringBuilder sb, String a, String paramName, String tag) {
        sb.append(a);
        String msg = sb.toString();
        Intrinsics.checkNotNullParameter(msg, paramName);
        Log.d(tag, msg);
    }

    /**
     * Appends the number of elements in the sequence, not its encoded length.
     */
    public static String appendSize(ASN1Sequence obj, StringBuilder sb) {
        sb.append(obj.size());
        return sb.toString();
    }

    /**
     * Unlike the appendTwoStrings and appendThreeStrings helpers, this returns nothing; the caller
     * reads the result from sb.
     */
    public static void appendFourStrings(StringBuilder sb, String a, String b, String c, String d) {
        sb.append(a);
        sb.append(b);
        sb.append(c);
        sb.append(d);
    }

    public static String appendInstanceClassName(CipherParameters obj, StringBuilder builder) {
        builder.append(obj.getClass().getName());
        return builder.toString();
    }

    /**
     * The built text is registered as the value under key, and sb keeps that text after the call.
     */
    public static void appendAndRegister(StringBuilder sb, String a, String b, ConfigurableProvider provider, String key) {
        sb.append(a); sb.append(b);
        provider.addAlgorithm(key, sb.toString());
    }

    /**
     * Registration happens first, so a provider exception means the concatenation is never
     * returned.
     */
    public static String registerAndConcat(ConfigurableProvider provider, String registryName, String registryKey, String prefix, String suffix) {
        provider.addAlgorithm(registryName, registryKey);
        return prefix + suffix;
    }

    public static void appendAndRegisterAlgorithm(StringBuilder sb, String str, ConfigurableProvider provider, String key) {
        sb.append(str);
        provider.addAlgorithm(key, sb.toString());
    }

    /**
     * Throws JSONException, rethrown unchecked, if outerKey is missing or not an object, or if
     * innerKey is missing or not an array. The array comes back as compact JSON text.
     */
    public static String getNestedJsonArrayString(JSONObject jsonObj, String outerKey, String innerKey) {
        try {
            return jsonObj.getJSONObject(outerKey).getJSONArray(innerKey).toString();
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * The identifier is appended in its dotted text form, and the result is used as the key, with
     * algName as the value.
     */
    public static void appendRegisterWrapped(StringBuilder sb, ASN1ObjectIdentifier keySpec, ConfigurableProvider provider, String algName) {
        sb.append(keySpec);
        provider.addAlgorithm(sb.toString(), algName);
    }

    public static String appendPositionDescription(XmlPullParser parser, StringBuilder sb, String suffix) {
        sb.append(parser.getPositionDescription());
        sb.append(suffix);
        return sb.toString();
    }

    /**
     * json.getString throws JSONException, rethrown unchecked, when key is missing. The looked-up
     * message is null-checked under both paramName and paramValue, and activity only under
     * paramName2. The toast itself uses context.
     */
    public static void showJsonToast(JSONObject json, String key, String paramName, BaseActivity activity, String paramName2, String paramValue, BaseActivity context, int duration) {
        try {
            String msg = json.getString(key);
            Intrinsics.checkNotNullExpressionValue(msg, paramName);
            Intrinsics.checkNotNullParameter(activity, paramName2);
            Intrinsics.checkNotNullParameter(msg, paramValue);
            Toast.makeText(context, msg, duration).show();
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Same sequence as showJsonToast, typed for the audio stream activity.
     */
    public static void showJsonToastAudio(JSONObject json, String key, String paramName, LiveAudioStreamActivity audioActivity, String paramName2, String paramValue, LiveAudioStreamActivity context, int duration) {
        try {
            String msg = json.getString(key);
            Intrinsics.checkNotNullExpressionValue(msg, paramName);
            Intrinsics.checkNotNullParameter(audioActivity, paramName2);
            Intrinsics.checkNotNullParameter(msg, paramValue);
            Toast.makeText(context, msg, duration).show();
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    public static StringBuilder newBuilderWithChar(char c) {
        return new StringBuilder().append(c);
    }

    /**
     * Same sequence as showJsonToast, typed for the video stream activity.
     */
    public static void showJsonToastVideo(JSONObject json, String key, String paramName, LiveVideoStreamActivity videoActivity, String paramName2, String paramValue, LiveVideoStreamActivity context, int duration) {
        try {
            String msg = json.getString(key);
            Intrinsics.checkNotNullExpressionValue(msg, paramName);
            Intrinsics.checkNotNullParameter(videoActivity, paramName2);
            Intrinsics.checkNotNullParameter(msg, paramValue);
            Toast.makeText(context, msg, duration).show();
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    public static float lerp(float start, float end, float factor, float endOffset) {
        // The difference of the two values is scaled and then shifted by endOffset, not by start:
        // (10 - 4) * 0.5 + 1 gives 4.
        return (start - end) * factor + endOffset;
    }

    public static StringBuilder newBuilderWithFour(int initialCapacity, String s1, String s2, String s3, String s4){
        return new StringBuilder(initialCapacity).append(s1).append(s2).append(s3).append(s4);
    }

    /**
     * String.valueOf turns a null obj into "null", so a null obj matches an expected value of
     * "null". Leading and trailing whitespace is removed before the null-safe comparison.
     */
    public static boolean matchesTrimmed(Object obj, String expected) {
        return Intrinsics.areEqual(StringsKt.trim(String.valueOf(obj)).toString(), expected);
    }

    public static int sumFour(int a, int b, int c, int d) {
        return a + b + c + d;
    }

    public static StringBuilder newBuilderAfterCheck(TextView view, String paramName, String initial) {
        Intrinsics.checkNotNullExpressionValue(view, paramName);
        return new StringBuilder().append(initial);
    }

    public static int trimmedLength(AppCompatEditText editText, String paramName) {
        Intrinsics.checkNotNullExpressionValue(editText, paramName);
        // The length is measured after trimming, so "  ab " counts as 2. A null getText becomes
        // the four-character "null".
        return StringsKt.trim(String.valueOf(editText.getText())).toString().length();
    }

    public static StringBuilder newBuilderForView(AppCompatTextView view, String paramName) {
        Intrinsics.checkNotNullExpressionValue(view, paramName);
        return new StringBuilder();
    }

    /**
     * Compares a BigInteger with the curve's a coefficient using expected.equals, so expected must
     * not be null.
     */
    public static boolean isCurveA(ECParameterSpec spec, BigInteger expected) {
        return expected.equals(spec.getCurve().getA());
    }

    public static StringBuilder newBuilderFrom(String s) {
        return new StringBuilder().append(s);
    }

    public static boolean isCurveB(ECParameterSpec spec, BigInteger expected) {
        return expected.equals(spec.getCurve().getB());
    }

    public static StringBuilder newBuilderWithChar2(String s, char c) {
        return new StringBuilder().append(s).append(c);
    }

    /**
     * Checks the x coordinate of the base point. isGeneratorY below does the same for y, and a
     * curve matches only if all four checks pass.
     */
    public static boolean isGeneratorX(ECParameterSpec spec, BigInteger expected) {
        return expected.equals(spec.getGenerator().getAffineX());
    }

    public static StringBuilder newBuilderWithInt(String prefix, int num, String suffix) {
        return new StringBuilder().append(prefix).append(num).append(suffix);
    }

    public static boolean isGeneratorY(ECParameterSpec spec, BigInteger expected) {
        return expected.equals(spec.getGenerator().getAffineY());
    }

    public static StringBuilder newBuilderWithIntPair(String p1, int n1, String p2, int n2, String p3) {
        return new StringBuilder().append(p1).append(n1).append(p2).append(n2).append(p3);
    }

    public static StringBuilder newBuilderPair(String p, String b) {
        return new StringBuilder().append(p).append(b);
    }

    /**
     * String.valueOf maps a null str to "null", so null with plus 2 gives 6 rather than throwing.
     */
    public static int lengthPlus(String str, int plus) {
        return String.valueOf(str).length() + plus;
    }

    public static StringBuilder newBuilderTriple(String p1, String p2, String p3) {
        return new StringBuilder().append(p1).append(p2).append(p3);
    }

    public static int fieldSize(ECParameterSpec spec) {
        // Returns the bit size of the curve's underlying field.
        return spec.getCurve().getField().getFieldSize();
    }

    public static long linearLong(long a, long b, long c, long d) {
        // Multiplies first, then adds: (2, 3, 4, 5) gives 2*3+4+5 = 15. The long arithmetic wraps
        // on overflow.
        return a * b + c + d;
    }

    /**
     * The builder's whole current text becomes the query value, so anything already in sb is
     * included.
     */
    public static Uri.Builder appendQueryParameter(StringBuilder sb, String str, Uri.Builder builder, String key) {
        sb.append(str);
        return builder.appendQueryParameter(key, sb.toString());
    }

    public static View setVisibilityAndGetView(ImageView imageView, String paramName, int visibility, LiveAudioStreamActivity activity, int id) {
        Intrinsics.checkNotNullExpressionValue(imageView, paramName);
        imageView.setVisibility(visibility);
        return activity.findCachedViewById(id);
    }

    /**
     * The accumulated text is registered as the value under algorithm, and a new empty builder is
     * returned for the next entry; sb itself keeps its text.
     */
    public static StringBuilder appendRegisterNew(StringBuilder sb, String str, String key, ConfigurableProvider provider, String algorithm) {
        sb.append(str);
        sb.append(key);
        provider.addAlgorithm(algorithm, sb.toString());
        return new StringBuilder();
    }

    public static View setVisibilityAndGetViewB(ImageView imageView, String paramName, int visibility, AudioStreamingFragment fragment, int id) {
        Intrinsics.checkNotNullExpressionValue(imageView, paramName);
        imageView.setVisibility(visibility);
        return fragment.getViewById(id);
    }

    /**
     * The built text is the registry key and akey is the value. appendRegisterBuild below swaps
     * these roles: there, akey is the key and the built text is the value.
     */
    public static StringBuilder appendRegisterAndBuild(StringBuilder sb, String algorithm, ConfigurableProvider provider, String akey, String initial) {
        sb.append(algorithm);
        provider.addAlgorithm(sb.toString(), akey);
        return new StringBuilder().append(initial);
    }

    /**
     * Builds billing flow parameters holding only the product details given.
     */
    public static BillingFlowParams buildBillingParams(SkuDetails skuDetails) {
        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
        builder.setSkuDetails(skuDetails);
        return builder.build();
    }

    public static StringBuilder appendRegisterBuild(StringBuilder sb, String algorithm, ConfigurableProvider provider, String akey, String initial) {
        sb.append(algorithm);
        provider.addAlgorithm(akey, sb.toString());
        return new StringBuilder().append(initial);
    }

    public static String formatIntString(int initialCapacity, String prefix, int num) {
        return new StringBuilder(initialCapacity).append(prefix).append(num).toString();
    }

    /**
     * The built text is the value registered for akey under keySpec, and the caller gets a fresh
     * empty builder.
     */
    public static StringBuilder appendRegisterWithKeySpec(StringBuilder sb, String algorithm, ConfigurableProvider provider, String akey, ASN1ObjectIdentifier keySpec) {
        sb.append(algorithm);
        provider.addAlgorithm(akey, keySpec, sb.toString());
        return new StringBuilder();
    }

    public static String formatMixed(int initialCapacity, String s1, int num1, String s2, int num2) {
        return new StringBuilder(initialCapacity).append(s1).append(num1).append(s2).append(num2).toString();
    }

    /**
     * The identifier's dotted text, after whatever sb already holds, becomes the registry key.
     */
    public static StringBuilder appendRegisterAndBuildKeySpec(StringBuilder sb, ASN1ObjectIdentifier keySpec, ConfigurableProvider provider, String akey, String initial) {
        sb.append(keySpec);
        provider.addAlgorithm(sb.toString(), akey);
        return new StringBuilder().append(initial);
    }

    public static int scaleAndOffset(int a, int b, int c, int d) {
        // Integer division truncates after the multiply: (7, 3, 2, 1) gives 21 / 2 = 10, then 11.
        // A c of 0 throws ArithmeticException, and a * b can wrap before the division.
        return a * b / c + d;
    }

    public static StringBuilder registerAndBuild(ConfigurableProvider provider, String algorithm, String akey, String initial) {
        provider.addAlgorithm(algorithm, akey);
        return new StringBuilder().append(initial);
    }

    public static String buildString(int initialCapacity, String s1, String s2) {
        return new StringBuilder(initialCapacity).append(s1).append(s2).toString();
    }

    /**
     * The first pair is registered before the second, so if both use the same key, the second
     * value is the one stored.
     */
    public static StringBuilder registerTwice(ConfigurableProvider provider, String algorithm1, String akey1, String algorithm2, String akey2) {
        provider.addAlgorithm(algorithm1, akey1);
        provider.addAlgorithm(algorithm2, akey2);
        return new StringBuilder();
    }

    /**
     * Despite the name, only three strings are appended.
     */
    public static String buildFourStrings(int initialCapacity, String s1, String s2, String s3) {
        return new StringBuilder(initialCapacity).append(s1).append(s2).append(s3).toString();
    }

    public static StringBuilder registerAndBuildWithKeySpec(ConfigurableProvider provider, String algorithm, ASN1ObjectIdentifier keySpec, String akey, String initial2) {
        provider.addAlgorithm(algorithm, keySpec, akey);
        return new StringBuilder().append(initial2);
    }

    public static String trimmedText(AppCompatEditText editText, String paramName) {
        Intrinsics.checkNotNullExpressionValue(editText, paramName);
        return StringsKt.trim(String.valueOf(editText.getText())).toString();
    }

    public static String appendIoMessage(IOException exception, StringBuilder sb) {
        sb.append(exception.getMessage());
        return sb.toString();
    }

    public static ASN1ObjectIdentifier createFromString(String identifier) {
        // intern returns the shared canonical instance for this dotted identifier, so equal
        // identifiers from repeated calls are the same object.
        return new ASN1ObjectIdentifier(identifier).intern();
    }

    /**
     * The class's simple name appears twice: Foo with " x " and " y" gives "Foo x Foo y".
     */
    public static String appendSimpleNames(Class clazz, StringBuilder sb, String word1, String word2) {
        sb.append(clazz.getSimpleName());
        sb.append(word1);
        sb.append(clazz.getSimpleName());
        sb.append(word2);
        return sb.toString();
    }

    public static ASN1ObjectIdentifier combineWithString(ASN1ObjectIdentifier base, ASN1ObjectIdentifier extra, String suffix) {
        // base is only checked for null and does not take part in the result; the new identifier
        // extends extra, so "1.2" with suffix "3" gives "1.2.3".
        Objects.requireNonNull(base);
        return extra.branch(suffix);
    }

    public static String appendExceptionMessage(Exception ex, StringBuilder sb) {
        sb.append(ex.getMessage());
        return sb.toString();
    }

    public static ECFieldElement combineThree(ECFieldElement first, ECFieldElement second, ECFieldElement third) {
        // Field arithmetic on the curve's elements: the result is first squared, plus second, plus
        // third.
        return first.square().add(second).add(third);
    }

    public static String appendExceptionString(Exception ex, StringBuilder sb) {
        // toString includes the exception's class name before its message, unlike
        // appendExceptionMessage, which appends only the message.
        sb.append(ex.toString());
        return sb.toString();
    }

    public static JSONObject newJsonPair(String key, String value) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(key, value);
            return jsonObject;
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable propagates as is.
        // Callers write throw before the call so the compiler treats that path as ending.
        throw (T) thrown;
    }
}
