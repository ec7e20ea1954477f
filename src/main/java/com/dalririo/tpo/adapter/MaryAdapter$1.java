package com.dalririo.tpo.adapter;

class MaryAdapter$1
{
}
