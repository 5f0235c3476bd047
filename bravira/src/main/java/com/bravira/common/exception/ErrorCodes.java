package com.bravira.common.exception;

/**
 * The common errorcodes.<br>
 * <br>
 */
public interface ErrorCodes
{
	/** 0 Everything is ok. */
	public static final int FPC_SUCCESS = 0;

	/** -1 No illegal parallel use. */
	public static final int FPC_ERROR_INITIALIZED = -1;

	/** -2 Not initialized. */
	public static final int FPC_ERROR_NOT_INITIALIZED = -2;

	/** -3 No licence. */
	public static final int FPC_ERROR_NO_LICENCE = -3;

	/** -4 No callback. programming error! */
	public static final int FPC_ERROR_NO_CB_ONEND = -4;

	/** -5 No callback. */
	public static final int FPC_ERROR_NO_CB_ONERROR = -5;

	/** -6 coding error logged. */
	public static final int FPC_ERROR_CODING_LOGGED = -6;

	/** -10 Illegal bitmap pointer. */
	public static final int FPC_ERROR_BITMAP_PTR = -10;

	/** -11 Bitmap has too many planes, has to be 1. */
	public static final int FPC_ERROR_BITMAP_PLANE = -11;

	/** -12 Not recognized bitmap format. */
	public static final int FPC_ERROR_BITMAP_BITCOUNT = -12;

	/** -13 Image has invalid resolution. */
	public static final int FPC_ERROR_BITMAP_PELS = -13;

	/** -14 Image is smaller than 250*120 pels. */
	public static final int FPC_ERROR_BITMAP_DIMENSION = -14;

	/** -15 Bitmap got no finger, background too dark/bright. */
	public static final int FPC_ERROR_BITMAP_NO_FINGER = -15;

	/** -16 Reserved. */
	public static final int FPC_ERROR_INSUFFICIENT_MINUTIAE = -16;

	/** -17 Reserved. */
	public static final int FPC_ERROR_UNSPECIFIED_WARNING = -17;

	/** -20 template pointer = null. */
	public static final int FPC_ERROR_TEMPLATE_PTR = -20;

	/** -21 size of template too small. */
	public static final int FPC_ERROR_TEMPLATE_SIZE = -21;

	/** -22 pointer to pointer = null. */
	public static final int FPC_ERROR_TEMPLATE_PTRPTR = -22;

	/** -23 *template-pointer = null. */
	public static final int FPC_ERROR_TEMPLATE_PTR_NULL = -23;

	/** -24 size-pointer = null. */
	public static final int FPC_ERROR_TEMPLATE_SIZE_PTR = -24;

	/** -25 wrong template 1st try. */
	public static final int FPC_ERROR_TEMPLATE1_BAD = -25;

	/** -26 wrong template 2nd try. */
	public static final int FPC_ERROR_TEMPLATE2_BAD = -26;

	/** -27 illegal range for finger-rotation. */
	public static final int FPC_ERROR_ROTATIONS_RANGE = -27;

	/** -28 illegal texture mode. */
	public static final int FPC_ERROR_MATCHER_INIT = -28;

	/** -29 invalid matcher parameters */
	public static final int FPC_ERROR_MATCHER_PARAMS = -29;

	/** -30 error in callback-function. */
	public static final int FPC_ERROR_IN_CB_FUNCTION = -30;

	/** -31 only uncompressed bitmap. */
	public static final int FPC_ERROR_BITMAP_COMPRESSION = -31;

	/** -32 no viable header size */
	public static final int FPC_ERROR_BITMAP_HEADERSIZE = -32;

	/** -33 format not supported, use FULL template. */
	public static final int FPC_ERROR_FORMAT_NOTSUPPORTED = -33;

	/** -34 format is too new. */
	public static final int FPC_ERROR_FORMAT_IS_TOO_NEW = -34;

	/** -47 param is read-only. */
	public static final int FPC_ERROR_PARAM_IS_READONLY = -47;

	/** -48 tried to get value of param that cannot be read */
	public static final int FPC_ERROR_PARAM_IS_WRITEONLY = -48;

	/** -50 function cannot be called in this state */
	public static final int FPC_ERROR_INVALID_STATE = -50;
	
	/** -51 function cannot be called because given handle is empty */
	public static final int FPC_ERROR_EMPTY_HANDLE = -51;

	/** -36 wrong header in memory. */
	public static final int FPC_ERROR_BITMAP_UNEXPECTED_FILEHEADER = -36;

	/** -37 we are missing an expected entry in script. */
	public static final int FPC_ERROR_PARAM_IS_MISSING = -37;

	/** -38 byte code corrupt. */
	public static final int FPC_ERROR_CURRUPT_BYTECODE = -38;

	/** -38 byte code contains invalid instructions/data. */
	public static final int FPC_ERROR_CORRUPT_BYTECODE = FPC_ERROR_CURRUPT_BYTECODE;

	/** -39 data currupt. */
	public static final int FPC_ERROR_CURRUPT_DATA = -39;

	/** -39 data contains invalid instructions/data. */
	public static final int FPC_ERROR_CORRUPT_DATA = FPC_ERROR_CURRUPT_DATA;

	/** -40 script data mismatch. */
	public static final int FPC_ERROR_UNEXPECTED_SIGNATURE = -40;

	/** -41 param-value from script doesnt match requested value. */
	public static final int FPC_ERROR_PARAM_DIFFERES_IN_VALUES = -41;

	/** -42 passed invalid handle. */
	public static final int FPC_ERROR_NO_HANDLE = -42;

	/** -43 handle points to no valid matcher-object. */
	public static final int FPC_ERROR_INVALID_HANDLE = -43;

	/** -44 invalid parameter. */
	public static final int FPC_ERROR_PARAM_INVALID = -44;

	/** -44 invalid parameter. (duplicate definition)*/
	public static final int FPC_ERROR_INVALID_PARAMETER = -44;

	/** -45 passed strange string as option-setting. */
	public static final int FPC_ERROR_INVALID_OPTIONS_SETTING = -45;

	/** -46 duplicate param-value. */
	public static final int FPC_ERROR_PARAM_VALUE_DUPLICATE = -46;

	/** -35 data out of range. */
	public static final int FPC_ERROR_PARAM_OUT_OF_RANGE = -35;

	/** -206 unknown parameter. */
	public static final int FPC_ERROR_PARAM_IS_UNKNOWN = -206;

	/** -206 unknown parameter. (duplicated definition)*/
	public static final int FPC_ERROR_UNKNOWN_PARAMETER = -206;

	/** -49 unexpected error in logging. */
	public static final int FPC_ERROR_LOGGING = -49;

	/** -60 Receiving turnkey data failed for some reason. */
	public static final int FPC_ERROR_DEVICE_DISCONNECTED = -60;

	/** -100 unspecified internal error. */
	public static final int FPC_ERROR_UNSPECIFIED_INTERNAL = -100;

	/** -101 internal error. */
	public static final int FPC_ERROR_INTERNAL = -101;

	/** -102 out of memory. */
	public static final int FPC_ERROR_OUT_OF_MEMORY = -102;

	/** -103 e.g. under linux/solaris use the usb-interface. */
	public static final int FPC_ERROR_UNSUPPORTED_FEATURE = -103;

	/** -105 use OSGetLastError()/GetLastError() for the error code. */
	public static final int FPC_ERROR_FROM_SYSTEM_FUNCTION = -105;

	/** -104 Fatal Error has occured. Calling program has to be terminated immediately. */
	public static final int FPC_FATAL_ERROR_TERMINATION_NECESSARY = -104;

	/** -200 cannot open file. */
	public static final int FPC_ERROR_FILE_OPEN_FAIL = -200;

	/** -201 unexpected end of file. */
	public static final int FPC_ERROR_UNEXPECTED_EOF = -201;

	/** -202 Write failed. */
	public static final int FPC_ERROR_WRITE_FAIL = -202;

	/** -203 Read failed. */
	public static final int FPC_ERROR_READ_FAIL = -203;

	/** -204 IO Error. */
	public static final int FPC_ERROR_IO = -204;

	/** -205 invalid pathstring. */
	public static final int FPC_ERROR_PATH_PTR_NULL = -205;

	/** -207 unknown or invalid codec. */
	public static final int FPC_ERROR_UNKNOWN_CODEC = -207;

	/** -208 value missing in script. */
	public static final int FPC_ERROR_VALUE_EXPECTED = -208;

	/** -209 parameter cannot be clipped. */
	public static final int FPC_ERROR_VALUE_WRONG = -209;

	/** -210 not a valid bmp-file. */
	public static final int FPC_ERROR_BMP_NO_SIGNATURE = -210;

	/** -211 not a valid bmp-file. */
	public static final int FPC_ERROR_BMP_FAILURE = -211;

	/** -220 not a valid jpeg-file. */
	public static final int FPC_ERROR_JPEG_NO_SIGNATURE = -220;

	/** -221 not a valid jpeg-file. */
	public static final int FPC_ERROR_JPEG_FAILURE = -221;

	/** -222 wrong jpeg colorspace. */
	public static final int FPC_ERROR_JPEG_WRONG_COLORSPACE = -222;

	/** -223 jpeg quality out of range. */
	public static final int FPC_ERROR_JPEG_QUALITY_OUTOFRANGE = -223;

	/** -224 jpeg smoothing out of range. */
	public static final int FPC_ERROR_JPEG_SMOOTHING_OUTOFRANGE = -224;

	/** -230 not a valid png-file. */
	public static final int FPC_ERROR_PNG_NO_SIGNATURE = -230;

	/** -231 not a valid png-file. */
	public static final int FPC_ERROR_PNG_FAILURE = -231;

	/** -240 not a valid tiff-file. */
	public static final int FPC_ERROR_TIFF_NO_SIGNATURE = -240;

	/** -241 not a valid tiff-file. */
	public static final int FPC_ERROR_TIFF_FAILURE = -241;

	/** -242 invalid format in source tiff. */
	public static final int FPC_ERROR_TIFF_WRONG_COLORSPACE = -242;

	/** -243 invalid qualitysetting. */
	public static final int FPC_ERROR_TIFF_QUALITY_OUTOFRANGE = -243;

	/** -244 invalid predictorsetting. */
	public static final int FPC_ERROR_TIFF_PREDICTOR_OUTOFRANGE = -244;

	/** -245 unknown compression mode. */
	public static final int FPC_ERROR_TIFF_COMPRESSMODE_UNKNOWN = -245;

	/** -250 not a valid wsq-file. */
	public static final int FPC_ERROR_WSQ_NO_CODEC = -250;

	/** -251 not a valid wsq-file. */
	public static final int FPC_ERROR_WSQ_FAILURE = -251;

	/** -252 wrong version number in wsq-header. */
	public static final int FPC_ERROR_WSQ_WRONG_VERSION = -252;

	/**  invalid format in source wsq. */
	public static final int FPC_ERROR_WSQ_GRAYSCALE_ONLY = -253;

	/**  invalid compressionratio. */
	public static final int FPC_ERROR_WSQ_RATIO_OUTOFRANGE = -254;

	/** -255 wsq data is invalid. */
	public static final int FPC_ERROR_WSQ_CURRUPT_DATA = -255;

	/** -260 not a valid lura-file. */
	public static final int FPC_ERROR_LURA_NO_CODEC = -260;

	/** -261 no lura signature. */
	public static final int FPC_ERROR_LURA_NO_SIGNATURE = -261;

	/** -262 not a valid lura-file. */
	public static final int FPC_ERROR_LURA_FAILURE = -262;

	/** -263 invalid format in source lura. */
	public static final int FPC_ERROR_LURA_WRONG_COLORSPACE = -263;

	/** -270 jpeg2000 unsupported. */
	public static final int FPC_ERROR_JPEG2000_UNSUPORTED = -270;

	/** -271 not a valid jpeg2000-file. */
	public static final int FPC_ERROR_JPEG2000_NO_SIGNATURE = -271;

	/** -272 jpeg2000 failure. */
	public static final int FPC_ERROR_JPEG2000_FAILURE = -272;

	/** -273 invalid jpeg2000 parameter. */
	public static final int FPC_ERROR_JPEG2000_PARAMETER = -273;

	/** -274 wrong jpeg2000 colorspace. */
	public static final int FPC_ERROR_JPEG2000_WRONG_COLORSPACE = -274;

	/** -301 bitstream has no marker for identifying a scanner job */
	public static final int FPC_ERROR_ONCARDMATCHING_NOT_A_FINGER_BIT = -301;

	/** -302 missing the owner for given format */
	public static final int FPC_ERROR_ONCARDMATCHING_FORMAT_OWNER_MISSING = -302;

	/** -303 missing the type for given format */
	public static final int FPC_ERROR_ONCARDMATCHING_FORMAT_TYPE_MISSING = -303;

	/** -304 bitstream without object entry */
	public static final int FPC_ERROR_ONCARDMATCHING_OID_MISSING = -304;

	/** -305 card-object-id is not known */
	public static final int FPC_ERROR_ONCARDMATCHING_OID_UNKNOWN = -305;

	/** -306 card-template-format is not known */
	public static final int FPC_ERROR_ONCARDMATCHING_FORMAT_IS_NOT_SUPPORTED = -306;

	/** -307 no case condition for the known tag found */
	public static final int FPC_ERROR_ONCARDMATCHING_TAG_UNKNOWN = -307;

	/** -401 an error occured while creating bluebox */
	public static final int FPC_ERROR_BLUEBOX_NO_COLORIMAGE = -401;

	/** -402 an error occured while creating bluebox */
	public static final int FPC_ERROR_BLUEBOX_TEMPLATE_OPEN_FAIL = -402;

	/** -403 an error occured while creating bluebox */
	public static final int FPC_ERROR_BLUEBOX_SOURCE_IMAGE_EMPTY = -403;

	/** -404 an error occured while creating bluebox */
	public static final int FPC_ERROR_BLUEBOX_DOCUMENT_IMAGE_EMPTY = -404;

	/** -405 an error occured while creating bluebox */
	public static final int FPC_ERROR_BLUEBOX_MASK_IMAGE_EMPTY = -405;

	/** -406 an error occured while creating bluebox */
	public static final int FPC_ERROR_BLUEBOX_ALPHA_IMAGE_EMPTY = -406;

	/** -407 an error occured while creating bluebox */
	public static final int FPC_ERROR_BLUEBOX_IMAGE_DIMENSIONS_DIFFERENT = -407;

	/** -408 an error occured while creating bluebox */
	public static final int FPC_ERROR_BLUEBOX_INSERTION_COORDINATES_OUTOFRANGE = -408;

	/** -409 an error occured while creating bluebox */
	public static final int FPC_ERROR_BLUEBOX_TEMPLATE_MATCH_FAIL = -409;

	/** -410 an error occured while creating bluebox */
	public static final int FPC_ERROR_BLUEBOX_MASK_FAIL = -410;

	/** -501 unknown command */
	public static final int FPC_ERROR_ADVANCEDIMAGING_COMMAND_UNKNOWN = -501;

	/** -502 unknown image */
	public static final int FPC_ERROR_ADVANCEDIMAGING_IMAGE_UNKNOWN = -502;

	/** -503 invalid parameters */
	public static final int FPC_ERROR_ADVANCEDIMAGING_PARAMETERS = -503;

	/** -504 error while processing the script */
	public static final int FPC_ERROR_ADVANCEDIMAGING_PROCESSING = -504;

	/** -505 error while reading the script */
	public static final int FPC_ERROR_ADVANCEDIMAGING_READSCRIPT = -505;

	/** -506 invalid script content */
	public static final int FPC_ERROR_ADVANCEDIMAGING_SCRIPTCONTENT = -506;

	/** -711 Verification uses automatic latent finger ROI without verified fingerposition */
	public static final int FPC_ERROR_LATENT_FINGERPOSITION_NOT_FOUND = -711;

	/** -710 Verification has set a verified fingerposition although the manual ROI has already been set for the sensor. */
	public static final int FPC_ERROR_LATENT_FINGERPOSITION_ALREADY_SET = -710;


	/** -424 Scandsdk not initialized, at least one function is called befor init.
	 */
	public static final int FPC_CDSDK_NOT_INITIALIZED = -424;

	/** -425 This function need that at least one camera is open but there is currently no open Camera. 
	 @see midi_CDSDKOpenCamera
	 */
	public static final int FPC_CDSDK_CAMERA_NOT_OPEN = -425;

	/**
	 *  -426 This function is only usable in the cameramode, there is a viewfinder running. 
	 *  Please stop the viewfinder with the method midi_CDSDKStopViewfinder
	 */
	public static final int FPC_CDSDK_CAMERA_OPEN = -426;

	/**
	 *  -427 No camera was found.
	 */
	public static final int FPC_CDSDK_CAMERA_NOT_FOUND = -427;

	/**
	 * Certain functions do not work with all camera types (e.g.
	 * midi_CDSDKOneShotRelease). This function do not work since the
	 * currently open camera do not support this. Please open a different camera with midi_CDSDKOpenCamera
	 */
	public static final int FPC_CDSDK_CAMERA_NOT_SUPPORTED = -428;

	/**
	 * -430 No viewfinder is open.
	 */
	public static final int FPC_CDSDK_VIEWFINDER_NOT_OPEN = -430;

	/**
	 * -429 The viewfinder is not supported.
	 */
	public static final int FPC_CDSDK_VIEWFINDER_NOT_SUPPORTED = -429;

	/**
	 * Whilst a camera is open do not close it. Instead use the
	 * midi_CDSDKCancelCameraRelease or set the midi_CDSDKSetBoolProperty to false.
	 */
	public static final int FPC_CDSDK_CAMERA_RELEASE_CANCELLED = -432; 
	
	/**
	 * The Camera does not support the data format. 
	 * Please call the midi_CDSDKInitDataSettings first.
	 */
	public static final int FPC_CDSDK_UNSUPPORTED_DATA_FORMAT = -433; 
	
	/**
	 * This function needs an image buffer which is filled with a valid image.
	 */
	public static final int FPC_CDSDK_NO_VAILID_IMAGE_IN_BUFFER = -434; 
	
	/**
	 * A internal error in the camera sdk has accorued close and reopen the camera.
	 */
	public static final int FPC_CDSDK_ERROR_INTERNAL = -420;
	
	/**
	 * No momery could be allocated while useing the scansdk.
	 */
	public static final int FPC_CDSDK_MEM_ALLOC_FAILED = -423;
	
	/**
	 * The momery allocated before from the cds could not be freed.
	 */
	public static final int FPC_CDSDK_MEM_FREE_FAILED = -422;
	
	/**
	 * The function midi_CDSDKInit is called more than once without releasing the scanner sdk before.
	 */
	public static final int FPC_CDSDK_INITIALIZED = -436;
	
	/**
	 * An invalid parameter is passed to one of the scandsdk functions
	 */
	public static final int FPC_CDSDK_INVALID_PARAMETER = -421;
	
	/**
	 * The current camera does not support the property, please check the camera property specification if
	 * this property is supported by this camera.
	 */
	public static final int FPC_CDSDK_PROPERTY_NOT_SUPPORTED = -435;
	
	/**
	 * The camera sdk works internal with a pipeline structure. This function is called for a property where 
	 * a change would go into the pipeline. This do not work since if a change occurs, the pipeline must be flushed which is not possible while it is in your opinion a continues process.
	 */
	public static final int FPC_CDSDK_CAMERA_NOT_RELEASED = -431; 
	
	// these errors are only returned on CD Data
	/** -701 pointer been passed is a nullpointer. */
	public static final int FPC_ERROR_BAD_POINTER = -701;

	/** -702 pointer size too small. */
	public static final int FPC_ERROR_SIZE_TOO_SMALL = -702;

	/** -703 passed the wrong finger number. */
	public static final int FPC_ERROR_BAD_FINGER_NUMBER = -703;

	/** -704 CD Data only */
	public static final int FPC_ERROR_BAD_CAST = -704;

	/** -720 no entry for given cell. */
	public static final int FPC_ERROR_NO_ENTRY_FOR_GIVEN_CELL = -720;

	/** -721 std::exception catched. */
	public static final int FPC_ERROR_STD_EXCEPTION = -721;
	
	/** -722 unknown exception catched. */
	public static final int FPC_ERROR_UNKNOWN_EXCEPTION = -722;

	/** -723 invalid usage of minutia matcher */
	public static final int FPC_ERROR_NO_LATENT_FINGER_GIVEN_FOR_LATENT_MATCHING = -723;

	/** -724 no licence installed. */
	public static final int FPC_ERROR_NO_LICENCE_INSTALLED = -724;

	/** -600 calibration failed to generate. */
	public static final int FPC_ERROR_CALIBRATE_FAILED_TO_GENERATE = -600;

	/** -768 Fingerprint did have too small signal strength to compute image quality. */
	public static final int FPC_ERROR_LD_FINGERPRINT_TOO_SMALL = -768;

	/** -769 No fingerprint found in lower area of the finger. */
	public static final int FPC_ERROR_LD_NO_FINGERPRINT_IN_LOWER_AREA = -769;

	/** -770 finger skew needs to be in range +/-45 deg to successfully verify. */
	public static final int FPC_ERROR_LD_FINGER_PLACED_SKEWLY = -770;

	/** -798 Video frame info frame ID not corresponding with expected frame ID. */
	public static final int FPC_ERROR_LD_VIDEO_FRAME_INFO_ID_INVALID = -798;

	/** -799 Image saturated (white). */
	public static final int FPC_ERROR_LD_ILLUMINATION_TOO_HIGH = -799;

}
