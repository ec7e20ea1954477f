package com.dalririo.tpo.adapter;

/**
 * Package-private class that declares no fields or methods.
 */
class InformationAdapter$1
{
}
