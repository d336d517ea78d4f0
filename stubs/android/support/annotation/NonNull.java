/* Stand-in for the Android support annotations' NonNull, which no registry here serves. */
package android.support.annotation;

public @interface NonNull {
}
