// Placeholder for the first commit's ui/person/person_grzy.java (a user's homepage, the personal-centre
// area's), which is not in the build yet. The post screens open it, and the compiler would otherwise
// pull the excluded file in with everything it names (the forum's screens among them). It is an empty
// screen. It lies outside its package folder because the compiler's excludes name that path.
// Delete this file when person_grzy.java comes off the excludes.
package com.example.jiuyi.ui.person;

import com.example.jiuyi.uitls.BaseActivity;

public class person_grzy extends BaseActivity {
}
