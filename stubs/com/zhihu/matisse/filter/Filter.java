// Part of the Matisse stand-in (see Matisse): a selection filter of the original's gallery. The
// system picker takes no filters, so subclasses only carry their limits.
package com.zhihu.matisse.filter;

public abstract class Filter {
}
