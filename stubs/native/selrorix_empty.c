/*
 * Stand-in for the 2D engine's helper libraries (outside code, not rebuilt here): built as
 * selrorix_ffmpeg, selrorix_sdl, selrorix_jpeg, selrorix_png, selrorix_AESCipher and
 * selrorix_render2 so that LibraryUtil finds each of them. None of their entry points is called
 * from Java, so the libraries are empty.
 */
typedef int selrorix_empty_library;
