// Stand-in for Forge 47's SubscribeEvent (not the loader): marks a listener method the bus binds on register.
package net.minecraftforge.eventbus.api;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SubscribeEvent {}
