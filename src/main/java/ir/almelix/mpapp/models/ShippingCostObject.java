/*
 * Declares a type with no fields or methods of its own.
 */
package ir.almelix.mpapp.models;

public class ShippingCostObject {
}
