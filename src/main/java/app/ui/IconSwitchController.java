/*
 * Contract for switching the launcher icon between red and default.
 */
package app.ui;

public interface IconSwitchController {
   void useRedIcon();

   void useDefaultIcon();

   boolean isRedIconEnabled();
}
