/** The tests run in the start's graphics mode, where pictures are decoded and drawn for real. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package com.zentavan.soft.stock;

import org.robolectric.annotation.GraphicsMode;
