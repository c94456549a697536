package com.peltalin.bean

/**
 * Event of the media library's main list: selectIndex 1 reloads the tab, 2 shows the loading
 * panel, 3 deletes the current item, 4 carries its new collect flag in objct.
 */
class MainResoursEventBus(var selectIndex: Any?, var photoList: Any?, var objct: Any?)
