/*
 * Guice scope annotation kept at runtime so Guice can read it by reflection, and allowed on types
 * and methods.
 */
package icg.common.android.guice.activity;

import com.google.inject.ScopeAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@ScopeAnnotation
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.METHOD })
public @interface ActivityScope {}
