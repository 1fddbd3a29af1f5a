/*
 * Result subclass whose payload is a single AnchorGift object.
 */
package com.ixsatro.orangecow.http.rs;

import com.ixsatro.orangecow.model.AnchorGift;

public class AnchorGiftResult extends Result<AnchorGift> {
}
