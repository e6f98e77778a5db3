/*
 * Guice binding annotation kept at runtime; on a field, parameter or method it selects the binding
 * registered with this qualifier rather than the unqualified one.
 */
package icg.common.guice.anotations;

import com.google.inject.BindingAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@BindingAnnotation 
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD})
public @interface MessagesBundle
{
}
