// Part of the Matisse stand-in (see Matisse): the thumbnail loader of the original's gallery,
// which the system picker does not need.
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
