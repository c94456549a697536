/*
 * Untyped EventBus payload; the picker posts (0, 1, 0) on cancel and (list, 0, 0) on done.
 */
package com.quaneno.selectpic

class SelectPhotoEvent (var photoList: Any?, var select:Any?, var objct:Any?){

}
