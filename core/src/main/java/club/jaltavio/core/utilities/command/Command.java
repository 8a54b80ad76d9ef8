package club.jaltavio.core.utilities.command;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method taking {@link CommandArgs} as a server command for {@link CommandFramework}.
 * An empty permission means anyone may run it; in-game-only commands refuse the console.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Command {

    String name();

    String[] aliases() default {};

    String permission() default "";

    boolean inGameOnly() default true;
}
