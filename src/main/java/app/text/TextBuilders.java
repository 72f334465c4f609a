package app.text;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.googlecode.mp4parser.RequiresParseDetailAspect;
import com.googlecode.mp4parser.h264.read.CAVLCReader;
import com.umeng.commonsdk.debug.UMLogUtils;

import io.rong.common.RLog;
import io.rong.imlib.model.Message;

import java.io.IOException;
import java.lang.annotation.Annotation;

import org.json.JSONException;
import org.mp4parser.aspectj.lang.JoinPoint;

/**
 * 字符串拼接相关的静态工具方法
 */
public class TextBuilders {

    /** 线性映射：(value - inMin) * scale + offset */
    public static float mapLinear(float value, float inMin, float scale, float offset) {
        // Plain float arithmetic with no clamping. For example, value 5, inMin 2, scale 3, offset
        // 1 gives (5 - 2) * 3 + 1 = 10, and inputs outside the input range map outside the output
        // range.
        return (value - inMin) * scale + offset;
    }

    /** 新建 StringBuilder 并追加 str */
    public static StringBuilder newBuilderOf(String str) {
        // append(String) writes "null" for a null str instead of throwing.
        return new StringBuilder().append(str);
    }

    /** 新建 StringBuilder：base + value + suffix */
    public static StringBuilder newBuilderWithInt(String base, int value, String suffix) {
        return new StringBuilder().append(base).append(value).append(suffix);
    }

    /** StringBuilder(first).append(second) */
    public static StringBuilder newBuilderPair(String first, String second) {
        // Unlike newBuilderOf, the StringBuilder(String) constructor throws NullPointerException
        // when first is null.
        return new StringBuilder(first).append(second);
    }

    /** 先执行切面 before，再以 header 新建 StringBuilder */
    public static StringBuilder traceAndBuild(JoinPoint jp, String header) {
        // The aspect runs before the builder is created, so it still runs when a null header makes
        // the constructor throw.
        RequiresParseDetailAspect.aspectOf().before(jp);
        return new StringBuilder(header);
    }

    /** 追加 int 与 char 后返回字符串 */
    public static String appendIntChar(StringBuilder sb, int value, char suffix) {
        // This changes the caller's builder, and the result includes what sb already held. For
        // example, "x=" with value 3 and suffix ';' gives "x=3;".
        sb.append(value);
        sb.append(suffix);
        return sb.toString();
    }

    /** 追加 int 与字符串后返回字符串 */
    public static String appendIntText(StringBuilder sb, int value, String unit) {
        sb.append(value);
        sb.append(unit);
        return sb.toString();
    }

    /** 追加字符串与两个 char 后返回字符串 */
    public static String appendStrChars(StringBuilder sb, String label, char prefix, char unit) {
        sb.append(label);
        sb.append(prefix);
        sb.append(unit);
        return sb.toString();
    }

    /** 追加两个字符串后返回字符串 */
    public static String appendTexts(StringBuilder sb, String label, String unit) {
        sb.append(label);
        sb.append(unit);
        return sb.toString();
    }

    /** 拼接四个字符串 */
    public static String concatFour(String a, String b, String c, String d) {
        // String concatenation renders null arguments as "null" rather than throwing.
        return a + b + c + d;
    }

    /** 拼接五个字符串 */
    public static String concatFive(String a, String b, String c, String d, String e) {
        return a + b + c + d + e;
    }

    /** 拼接三个字符串 */
    public static String concatTriple(String a, String b, String c) {
        return a + b + c;
    }

    /** 拼接前缀与异常，结果不使用 */
    public static void formatException(String prefix, Exception ex) {
        String text = prefix + ex;
    }

    /** StringBuilder().append(base).append(suffix) */
    public static StringBuilder newBuilderJoin(String base, String suffix) {
        return new StringBuilder().append(base).append(suffix);
    }

    /** base + level + unit */
    public static String concatIntText(String base, int level, String unit) {
        return base + level + unit;
    }

    /** 以 tag 输出 debug 日志：prefix + value */
    public static void logIntText(String prefix, int value, String tag) {
        // Java evaluates the argument first, so the message is always built before RLog.d is
        // called.
        RLog.d(tag, prefix + value);
    }

    /** 拼接前缀与 Throwable，结果不使用 */
    public static void formatThrowable(String prefix, Throwable throwable) {
        String text = prefix + throwable;
    }

    /** 依次追加 prefix、level、unit */
    public static void appendCharText(StringBuilder sb, String prefix, char level, String unit) {
        sb.append(prefix); sb.append(level); sb.append(unit);
    }

    /** 依次追加 p1、p2、p3 */
    public static void appendThreeTexts(StringBuilder sb, String p1, String p2, String p3) {
        sb.append(p1); sb.append(p2); sb.append(p3);
    }

    /** 依次追加 p1、p2、p3、p4 */
    public static void appendFourTexts(StringBuilder sb, String p1, String p2, String p3, String p4) {
        sb.append(p1); sb.append(p2); sb.append(p3); sb.append(p4);
    }

    /** 追加 JSONException 的消息并以 tag 输出 error 日志 */
    public static void logJsonError(JSONException ex, StringBuilder builder, String tag) {
        // getMessage() may return null, in which case "null" is appended and logged.
        builder.append(ex.getMessage());
        RLog.e(tag, builder.toString());
    }

    /** StringBuilder().append(a).append(b).append(c) */
    public static StringBuilder newBuilderTriple(String a, String b, String c) {
        return new StringBuilder().append(a).append(b).append(c);
    }

    /** a + b */
    public static String concatPair(String a, String b) {
        return a + b;
    }

    /** 以 prefix + index + suffix 为名读取 ue 值 */
    public static int readUeKey(String prefix, int index, String suffix, CAVLCReader reader) throws IOException {
        // For example, the key from prefix "a", index 2 and suffix "b" is "a2b". A null prefix
        // throws in the constructor, and IOException from the reader propagates.
        return reader.readUE(new StringBuilder(prefix).append(index).append(suffix).toString());
    }

    /** 以 prefix + index + suffix 为名读取布尔值 */
    public static boolean readBoolKey(String prefix, int index, String suffix, CAVLCReader reader) throws IOException {
        return reader.readBool(new StringBuilder(prefix).append(index).append(suffix).toString());
    }

    /** base + level */
    public static String concatInt(String base, int level) {
        return base + level;
    }

    /** base + value */
    public static String concatLong(String base, long value) {
        return base + value;
    }

    /** prefix + Fragment + separator */
    public static String concatFragment(String prefix, Fragment current, String separator) {
        // The Fragment is rendered through its toString, and a null current becomes "null".
        return prefix + current + separator;
    }

    /** 追加 UMLogUtils.makeUrl(eventId) 后返回字符串 */
    public static String appendUrl(String eventId, StringBuilder builder) {
        builder.append(UMLogUtils.makeUrl(eventId));
        return builder.toString();
    }

    /** 追加 RecyclerView 的 exceptionLabel 后返回字符串 */
    public static String appendExceptionLabel(RecyclerView recyclerView, StringBuilder builder) {
        // exceptionLabel() is package-private in RecyclerView; the same label from its public parts.
        builder.append(" " + recyclerView + ", adapter:" + recyclerView.getAdapter() + ", layout:"
                + recyclerView.getLayoutManager() + ", context:" + recyclerView.getContext());
        return builder.toString();
    }

    /** 追加类名与 name 后返回字符串 */
    public static String appendClassName(Class cls, StringBuilder builder, String name) {
        // getName() returns the binary name, so nested classes contain '$'. A null cls throws
        // NullPointerException.
        builder.append(cls.getName());
        builder.append(name);
        return builder.toString();
    }

    /** message.getContent().getClass().getAnnotation(cls) */
    public static Annotation findMessageAnnotation(Message msg, Class cls) {
        // Returns null when the content's class lacks the annotation, so callers must check the
        // result.
        return msg.getContent().getClass().getAnnotation(cls);
    }

}
