package com.peltalin.bean

/**
 * Event of the media picker: selectIndex 0 carries the loaded list in photoList, 1 the number of
 * chosen items, 2 shows the loading panel.
 */
class SelectPhotoEventBus(var selectIndex: Any?, var photoList: Any?, var objct: Any?)
