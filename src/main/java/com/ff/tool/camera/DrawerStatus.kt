package com.ff.tool.camera

enum class DrawerStatus {
    NORMAL
}
