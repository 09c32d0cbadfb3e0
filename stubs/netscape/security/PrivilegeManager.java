// Stand-in for the old Netscape browser's privilege API, which is not part of this project.
// The stand-in browser (AppletHost) grants every privilege, so both calls return normally.
package netscape.security;

public class PrivilegeManager {
   public static void enablePrivilege(String target) {
   }

   public static void revertPrivilege(String target) {
   }
}
