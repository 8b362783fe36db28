package com.rentevo.ast.global;

/**
 * Local record of purchases. SKAPI only declares a field of this type; nothing writes to it.
 */
public class PurchaseDatabase {
}
