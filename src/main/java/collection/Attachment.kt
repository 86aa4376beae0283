package collection

/**
 * Extra data a pool entry may carry; StateValue.getAttachment has none to give.
 */
interface Attachment
