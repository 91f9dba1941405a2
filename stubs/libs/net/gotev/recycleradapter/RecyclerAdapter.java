// Stand-in for net.gotev.recycleradapter.RecyclerAdapter, which is not served. FragmentChat only
// declares a field of this type and never uses it, so no member exists. The package's R.java in
// src/main/java is the library's generated R and is not part of this stand-in.
package net.gotev.recycleradapter;

public class RecyclerAdapter {
}
